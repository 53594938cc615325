/*
 * A contract type binding ListView2 to AnonymousView and AnonymousModel, adding no members.
 */
package com.zentania.android.anonymous.contract;

import com.zentania.android.base2.ListView2;

public interface AnonymousPresenter extends ListView2<AnonymousView, AnonymousModel> {
}
