// Stand-in for the evdarix foundation library: a downloaded edition archive, read here as a zip whose entries
// are the edition's files (material.json, the pages' PDF, media).
package com.evdarix.foundation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CompleteArchive {

    private final File file;

    public CompleteArchive(FoundationContext context, File file) {
        this.file = file;
    }

    /**
     * Unpacks every entry of the archive under the given folder, keeping the entries' paths.
     */
    public void unpackTo(String path) throws IOException {
        File folder = new File(path);
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            boolean empty = true;
            while ((entry = zip.getNextEntry()) != null) {
                empty = false;
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    mkdirs(target);
                    continue;
                }
                mkdirs(target.getParentFile());
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out, buffer);
                }
            }
            if (empty) {
                throw new IOException(file + " is not an edition archive");
            }
        }
    }

    private static void mkdirs(File folder) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
