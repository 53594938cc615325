/*
 * Empty subclass of ChatBaseFragment with no added behaviour.
 */
package com.zentania.android.chat.fragment;

public class GroupChatFragment extends ChatBaseFragment {

}
