/*
 * Checks that GitUtil.gitFileDelete, given the working directory of a freshly committed
 * repository, deletes every working file and stages each removal. A temporary directory becomes a
 * repository with two committed files, one nested, before the call.
 */
package com.fenrolor.adsp.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
@AutoConfigureMockMvc
class GitUtilTest {

    @Test
    void fileDeleteStagesEveryWorkingFileForRemoval(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("src/main"));
        Files.write(dir.resolve("README.md"), "readme".getBytes());
        Files.write(dir.resolve("src/main/App.java"), "class App {}".getBytes());
        try (Git git = Git.init().setDirectory(dir.toFile()).call()) {
            git.add().addFilepattern(".").call();
            git.commit().setMessage("init").setAuthor("t", "t@t").setCommitter("t", "t@t").call();

            // Only the directory path is passed; the method finds the repository there.
            new GitUtil("http://localhost").gitFileDelete(dir.toString());

            // Both sides become TreeSets so the comparison ignores order; the paths are relative
            // to the repository with forward slashes.
            assertEquals(new TreeSet<>(Set.of("README.md", "src/main/App.java")), new TreeSet<>(git.status().call().getRemoved()));
            // The file must be gone from disk, not only staged for removal.
            assertEquals(false, new File(dir.toFile(), "README.md").exists());
        }
    }
}
