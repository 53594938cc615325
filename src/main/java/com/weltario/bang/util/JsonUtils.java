/*
 * Checks whether a string parses as JSON using Gson's JsonParser. null, empty and whitespace-only
 * input all count as not JSON.
 */
package com.weltario.bang.util;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonUtils {
    public static boolean isNotJson(String str)
    {
        return !isJson(str);
    }

    /**
     * Gson's parser is lenient, so some non-strict text, such as a bare unquoted word, may also
     * count as JSON.
     */
    public static boolean isJson(String str)
    {
        boolean ret = false;
        if(!isBlank(str))
        {
            try
            {
                new JsonParser().parse(str);
                ret = true;
            }
            catch (JsonParseException e)
            {
            }
        }

        return ret;
    }


    /**
     * True for null, for length 0, or when every character passes Character.isWhitespace.
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
