/*
 * Static helper that empties one directory level of its regular files.
 */
package com.dordedex.luson.breo.util;

import java.io.File;

/**
 * File helpers for clearing caches.
 */
public class FileUtils {

    /**
     * Deletes the files directly in directory; subdirectories are left. A null or missing
     * directory does nothing.
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        // listFiles can return null on an I/O error even for a directory, hence the second check.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                // The result of delete is ignored, so a file that can't be deleted stays without
                // notice.
                file.delete();
            }
        }
    }
}
