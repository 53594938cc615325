/*
 * Extracts the entries of a zip archive into a destination directory, creating that directory and
 * any parent folders an entry needs. extract opens the archive, resolves each entry's target path,
 * writes file entries through copy and makes directory entries directly. Any IOException stops the
 * run and yields false, and the archive is closed on every path out of extract.
 */
package com.evnera.develop.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 把zip包解压到目标目录；目录外的条目（如"../"）被跳过
 */
public class Unzipper {

    private final String zipPath;
    private final String destDir;

    public Unzipper(String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    /**
     * @return whether every entry was written
     */
    public boolean extract() {
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            // The trailing separator stops a sibling folder such as "/data/out2" from passing the
            // prefix test meant for "/data/out".
            String base = dest.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // getCanonicalPath resolves ".." segments and links first, so "a/../../x" is
                // compared by where it really lands.
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                copy(zip.getInputStream(entry), out);
            }
            // Entries skipped by the path test do not change this result.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Streams the entry into the file in 8 KB chunks and closes both streams, so it owns the input
     * stream it is given.
     */
    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
