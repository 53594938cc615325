package com.weltario.bang;

import java.util.HashMap;
import java.util.Map;

/**
 * One boolean per class, held for the life of the process: whether a screen is open, has loaded
 * its data once, or must refresh. A class never set reads false.
 */
public class ClassFlags {

    private final Map<String, Boolean> flags = new HashMap<String, Boolean>();

    public synchronized void setClassFlag(Class<?> clazz, boolean flag) {
        flags.put(clazz.getName(), flag);
    }

    public synchronized boolean isClassFlagged(Class<?> clazz) {
        Boolean flag = flags.get(clazz.getName());
        return flag != null && flag;
    }
}
