/*
 * Text filter whose consumeText ignores its input and always returns false.
 */
package com.zentania.android.input;

public class DefaultTextFilter implements TextFilter {
    @Override
    public boolean consumeText(String text) {
        return false;
    }
}
