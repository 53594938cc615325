/*
 * Lets the message adapter reach the avatar config that its item presenter owns.
 */
package com.zentania.android.chat.v2.ui;

public interface ChatHolderProvider {
    AvatarConfig getAvatarConfig();
}
