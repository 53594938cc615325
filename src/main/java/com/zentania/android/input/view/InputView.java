/*
 * Calls a presenter can make on the input bar: keyboard display and clearing.
 */
package com.zentania.android.input.view;

public interface InputView {

	void setKeyboardVisible(boolean visible);

	void clearInput();
}
