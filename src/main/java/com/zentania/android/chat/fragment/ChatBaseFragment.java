/*
 * Empty subclass of BaseFragment that ChatFragment and the other chat fragments extend.
 */
package com.zentania.android.chat.fragment;

import com.zentania.android.base.BaseFragment;

public class ChatBaseFragment extends BaseFragment {

}
