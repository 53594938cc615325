package com.weltario.bang.util;

import android.text.TextUtils;

/**
 * Checks of text read from the server before it is stored.
 */
public class StringUtil {

    /** True for text with content: not null, not blank and not the literal "null". */
    public static boolean isValid(String text) {
        return !TextUtils.isEmpty(text) && text.trim().length() > 0 && !"null".equalsIgnoreCase(text.trim());
    }
}
