package com.fenrolor.adsp.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the local Git working copies.
 */
public class FileUtils {

    /**
     * The files under dir (its .git directory left out), as paths relative to baseDir with "/"
     * between names.
     */
    public static List<String> findFilesRecursively(File dir, File baseDir) {
        List<String> files = new ArrayList<>();
        File[] children = dir.listFiles();
        // listFiles returns null when dir is not a readable directory, so the result is an empty
        // list rather than an exception.
        if (children == null) {
            return files;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!".git".equals(child.getName())) {
                    // The recursion keeps the same baseDir, so nested files stay relative to the
                    // top folder and not to their own parent.
                    files.addAll(findFilesRecursively(child, baseDir));
                }
            } else {
                // Separators become "/", so that "a\b.txt" from Windows is reported as "a/b.txt".
                files.add(baseDir.toPath().relativize(child.toPath()).toString().replace(File.separatorChar, '/'));
            }
        }
        return files;
    }
}
