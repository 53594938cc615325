package com.sromku.simple.storage;

import java.io.File;
import java.util.List;

/** Stand-in for simple-storage (not served): files in named directories of one storage. */
public interface Storage {
    boolean createDirectory(String name);

    boolean deleteDirectory(String name);

    boolean isFileExist(String directoryName, String fileName);

    boolean createFile(String directoryName, String fileName, String content);

    byte[] readFile(String directoryName, String fileName);

    boolean deleteFile(String directoryName, String fileName);

    List<File> getNestedFiles(String directoryName);
}
