package com.sromku.simple.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for simple-storage (not served): the app's internal storage (its files folder). */
public class SimpleStorage {
    private SimpleStorage() {
    }

    public static Storage getInternalStorage(Context context) {
        return new InternalStorage(context.getFilesDir());
    }

    static class InternalStorage implements Storage {
        private final File root;

        InternalStorage(File root) {
            this.root = root;
        }

        private File dir(String name) {
            return new File(root, name);
        }

        @Override
        public boolean createDirectory(String name) {
            File d = dir(name);
            return d.isDirectory() || d.mkdirs();
        }

        @Override
        public boolean deleteDirectory(String name) {
            return delete(dir(name));
        }

        private boolean delete(File f) {
            File[] children = f.listFiles();
            if (children != null) for (File c : children) delete(c);
            return f.delete();
        }

        @Override
        public boolean isFileExist(String directoryName, String fileName) {
            return new File(dir(directoryName), fileName).isFile();
        }

        @Override
        public boolean createFile(String directoryName, String fileName, String content) {
            createDirectory(directoryName);
            try {
                FileOutputStream out = new FileOutputStream(new File(dir(directoryName), fileName));
                try {
                    out.write(content.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public byte[] readFile(String directoryName, String fileName) {
            File f = new File(dir(directoryName), fileName);
            try {
                InputStream in = new FileInputStream(f);
                try {
                    byte[] data = new byte[(int) f.length()];
                    int off = 0;
                    for (int n; off < data.length && (n = in.read(data, off, data.length - off)) != -1; ) off += n;
                    return data;
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public boolean deleteFile(String directoryName, String fileName) {
            return new File(dir(directoryName), fileName).delete();
        }

        @Override
        public List<File> getNestedFiles(String directoryName) {
            List<File> out = new ArrayList<File>();
            collect(dir(directoryName), out);
            return out;
        }

        private void collect(File d, List<File> out) {
            File[] children = d.listFiles();
            if (children == null) return;
            for (File c : children) {
                if (c.isDirectory()) collect(c, out);
                else out.add(c);
            }
        }
    }
}
