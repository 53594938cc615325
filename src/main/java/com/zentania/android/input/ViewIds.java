/*
 * Pairs the resource ids used to find a chat input's edit text and send button.
 */
package com.zentania.android.input;

public class ViewIds {

    public int editTextId;

    public int sendButtonId;

    public ViewIds(int editText, int sendButton) {
        this.editTextId = editText;
        this.sendButtonId = sendButton;
    }
}
