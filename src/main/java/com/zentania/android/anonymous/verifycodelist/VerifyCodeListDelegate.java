/*
 * Stores the copy-action listener for the row holders. Holders read it through getListener when a
 * tap happens, so setListener must run before any row is tapped.
 */
package com.zentania.android.anonymous.verifycodelist;

import android.content.Context;

import com.zentania.android.base2.ItemPresenterImpl;

public class VerifyCodeListDelegate extends ItemPresenterImpl implements VerifyCodeListCallback {

    /**
     * This is null until setListener runs.
     */
    private OnInviteCodeActionListener listener;

    @Override
    public OnInviteCodeActionListener getListener() {
        return listener;
    }

    @Override
    public void setListener(OnInviteCodeActionListener listener) {
        this.listener = listener;
    }

    interface OnInviteCodeActionListener {
        void onCopyOne(int position);

        void onCopyAll();
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);

    }
}
