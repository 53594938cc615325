/*
 * A list view contract that adds one action: copying text for a given number of codes.
 */
package com.zentania.android.anonymous.verifycodelist;

import com.zentania.android.base2.ListView2;

public interface VerifyCodeListContractView extends ListView2<VerifyCodeListPresenter, VerifyCodeListCallback> {

    void copyInviteCodes(String message,int codeNum);
}
