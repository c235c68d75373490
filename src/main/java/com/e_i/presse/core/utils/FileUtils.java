package com.e_i.presse.core.utils;

import java.io.File;

/**
 * util class for android file handling.
 */
public class FileUtils {

    /**
     * deletes a file.
     *
     * @param filePath path of the file to be deleted
     */
    public static void deleteFile(String filePath) {

        if (!StringUtils.isEmpty(filePath)) {
            deleteFile(new File(filePath));
        }
    }

    /**
     * returns the size of a file system object which has to do with a file.
     *
     * @param f instance of {@link File}
     * @return actual size in bytes. if a invalid value for {@link File} is given, then 0 is returned.
     */
    public static long getFileSize(final File f) {
        // Sums regular files recursively; a plain file or unreadable directory gives 0 because
        // listFiles() is null.
        long size = 0;
        if (f != null && f.listFiles() != null) {
            for (File file : f.listFiles()) {

                if (file != null) {
                    if (file.isDirectory()) {
                        size += getFileSize(file);
                    } else if (file.isFile()) {
                        size += file.length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * returns the size of a file system object which has to do with a file.
     *
     * @param filePath path to the file system object file.
     * @return actual size in megabyte. if a invalid value for filePath is given, then 0 is returned.
     */
    public static long getFileSizeInMb(String filePath) {
        // Integer division truncates: 1.5 MB of files reports 1, anything under 1048576 bytes
        // reports 0.
        long megaBytes = 1024 * 1024;
        long size = 0;

        if (!StringUtils.isEmpty(filePath)) {
            File file = new File(filePath);

            if (file.exists()) {
                if (file.isFile()) {
                    size = file.length();
                } else if (file.isDirectory()) {
                    size = getFileSize(file);
                }
            }
        }
        return size / megaBytes;
    }

    /**
     * deletes a file object. The file can also be a directory.
     *
     * @param file the {@link File} to be deleted.
     */
    public static void deleteFile(File file) {
        // deletes folders and files recursively
        if (file != null && file.exists()) {

            // Children are deleted first because a directory must be empty before delete()
            // succeeds.
            if (file.isDirectory() &&
                    file.listFiles() != null &&
                    file.listFiles().length > 0) {

                for (File childFile : file.listFiles()) {
                    deleteFile(childFile);
                }
            }

            // If deletion fails, removal is retried when the virtual machine exits.
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }
}
