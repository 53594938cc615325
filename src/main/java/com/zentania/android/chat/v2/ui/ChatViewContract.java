/*
 * Marker contract for ChatView that adds nothing to InputViewProvider.
 */
package com.zentania.android.chat.v2.ui;

import com.zentania.android.input.view.InputViewProvider;

public interface ChatViewContract extends InputViewProvider {
}
