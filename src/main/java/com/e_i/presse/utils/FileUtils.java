/*
 * Measures and deletes files or whole directory trees, recursing through subdirectories.
 * getFileSizeInMb and the String deleteFile take a path and hand a File to the recursive workers.
 */
package com.e_i.presse.utils;

import com.e_i.presse.core.utils.StringUtils;
import com.ei.utils.Log;

import java.io.File;

public class FileUtils {

    public static long getFileSizeInMb(String filename) {
        long fileSize = 0;

        if (!StringUtils.isEmpty(filename)) {
            final File file = new File(filename);

            if (file.exists()) {

                if (file.isFile()) {
                    fileSize = file.length();
                } else if (file.isDirectory()) {
                    fileSize = getFileSize(file);
                }

            }

        }

        // Integer division truncates: 1,572,864 bytes (1.5 MiB) gives 1, and anything under
        // 1,048,576 bytes gives 0. A missing path or an empty name also gives 0.
        return fileSize / 1024 / 1024;
    }

    /**
     * Sums only the contents of a directory; a plain file has no listing, so passing one returns
     * 0. Errors on single entries are logged and skipped, so the total may come out short.
     */
    public static long getFileSize(File file) {
        long fileSize = 0;

        if (file != null) {

            try {
                final File[] files = file.listFiles();

                if (files != null && files.length > 0) {

                    for (File currentFile : files) {

                        if (currentFile != null) {

                            try {

                                if (currentFile.isDirectory()) {
                                    fileSize += getFileSize(currentFile);
                                } else if (currentFile.isFile()) {
                                    fileSize += currentFile.length();
                                }

                            } catch (Exception exception) {
                                Log.w(exception);
                            }

                        }

                    }

                }

            } catch (Exception exception) {
                Log.w(exception);
            }

        }

        return fileSize;
    }

    public static void deleteFile(String filename) {

        if (!StringUtils.isEmpty(filename)) {
            deleteFile(new File(filename));
        }

    }

    public static void deleteFile(File file) {

        if (file != null && file.exists()) {

            // Children are deleted first because File.delete fails on a directory that is not
            // empty.
            if (file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0) {

                for (File currentFile : file.listFiles()) {
                    deleteFile(currentFile);
                }

            }

            if (!file.delete()) {
                // When deletion fails, the path is scheduled for removal at JVM exit instead of
                // raising an error.
                file.deleteOnExit();
            }

        }

    }

}
