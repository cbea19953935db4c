package com.fenrolor.adsp.common.vo.apiserver.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jgit.lib.Repository;

/**
 * The scan threads and the cloned repositories of running scans, by their registration key, so
 * that a clean request can stop them.
 */
public class SingletonConcurrentMap {

    /**
     * ConcurrentHashMap rejects null keys and values, so putting a null thread or key throws.
     */
    private static final Map<String, Thread> INSTANCE = new ConcurrentHashMap<>();

    /**
     * Both maps live for the whole process. An entry stays until it is removed.
     */
    private static final Map<String, Repository> PROJECT_DIRECTORY = new ConcurrentHashMap<>();

    public static Map<String, Thread> getInstance() {
        return INSTANCE;
    }

    public static Map<String, Repository> getProjectDirectory() {
        return PROJECT_DIRECTORY;
    }
}
