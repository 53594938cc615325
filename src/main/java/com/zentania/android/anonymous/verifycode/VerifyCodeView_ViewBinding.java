/*
 * Assigns the twelve @BindView fields of VerifyCodeView from the inflated layout by id, and sets
 * them to null on unbind. The title bar field is not handled here. Each lookup is required, so a
 * layout that lacks any of these ids, or holds a view of another type for the typed ones, fails
 * when the binding is created rather than later, when the view is used.
 */
package com.zentania.android.anonymous.verifycode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VerifyCodeView_ViewBinding<T extends VerifyCodeView> implements Unbinder {
    protected T target;

    @UiThread
    public VerifyCodeView_ViewBinding(T target, View source) {
        this.target = target;

        target.pageTitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'pageTitle'", TextView.class);
        // verifyInput and the cursor views are looked up as plain View, so a view of any type with
        // those ids is accepted.
        target.verifyInput = Utils.findRequiredView(source, R.id.verifyInput, "field 'verifyInput'");
        target.verifyCode1 = Utils.findRequiredViewAsType(source, R.id.verifyCode1, "field 'verifyCode1'", TextView.class);
        target.blinkCursor1 = Utils.findRequiredView(source, R.id.blinkCursor1, "field 'blinkCursor1'");
        target.verifyCode2 = Utils.findRequiredViewAsType(source, R.id.verifyCode2, "field 'verifyCode2'", TextView.class);
        target.blinkCursor2 = Utils.findRequiredView(source, R.id.blinkCursor2, "field 'blinkCursor2'");
        target.verifyCode3 = Utils.findRequiredViewAsType(source, R.id.verifyCode3, "field 'verifyCode3'", TextView.class);
        target.blinkCursor3 = Utils.findRequiredView(source, R.id.blinkCursor3, "field 'blinkCursor3'");
        target.verifyCode4 = Utils.findRequiredViewAsType(source, R.id.verifyCode4, "field 'verifyCode4'", TextView.class);
        target.blinkCursor4 = Utils.findRequiredView(source, R.id.blinkCursor4, "field 'blinkCursor4'");
        target.verifyStatus = Utils.findRequiredViewAsType(source, R.id.verifyStatus, "field 'verifyStatus'", TextView.class);
        // All bound fields are package-private or protected, so this binder has to stay in
        // VerifyCodeView's package.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pageTitle = null;
        target.verifyInput = null;
        target.verifyCode1 = null;
        target.blinkCursor1 = null;
        target.verifyCode2 = null;
        target.blinkCursor2 = null;
        target.verifyCode3 = null;
        target.blinkCursor3 = null;
        target.verifyCode4 = null;
        target.blinkCursor4 = null;
        target.verifyStatus = null;
        target.mRecyclerView = null;

        this.target = null;
    }
}
