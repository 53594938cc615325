/*
 * The presenter contract for the invite code list; it adds nothing to the list presenter.
 */
package com.zentania.android.anonymous.verifycodelist;

import com.zentania.android.base2.ListPresenter;

public interface VerifyCodeListPresenter extends ListPresenter<VerifyCodeListContractView> {
}
