/*
 * Single-method hook that receives text and reports a boolean result.
 */
package com.zentania.android.input;

public interface TextFilter {

    boolean consumeText(String text);
}
