/*
 * A contract type binding ListPresenter to AnonymousPresenter, adding no members.
 */
package com.zentania.android.anonymous.contract;

import com.zentania.android.base2.ListPresenter;

public interface AnonymousView extends ListPresenter<AnonymousPresenter> {
}
