/*
 * Gives access to an InputView for code that needs the chat input bar.
 */
package com.zentania.android.input.view;

public interface InputViewProvider {

    InputView getInputView();
}
