/*
 * Looks up the six annotated views of CreateAnonymousView by id in a source view and stores them
 * in the target's fields, using ButterKnife's required lookups, which fail when an id is missing
 * or has the wrong type. unbind clears those fields and drops the target, so a binding can be
 * cleared only once.
 */
package com.zentania.android.anonymous.createAnonymous;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class CreateAnonymousView_ViewBinding<T extends CreateAnonymousView> implements Unbinder {
    protected T target;

    @UiThread
    public CreateAnonymousView_ViewBinding(T target, View source) {
        this.target = target;

        // titleBar is not looked up here; CreateAnonymousView builds it in onPayClick.
        target.topicText = Utils.findRequiredViewAsType(source, R.id.topicText, "field 'topicText'", TextView.class);
        target.inputCountBar = Utils.findRequiredView(source, R.id.inputCountBar, "field 'inputCountBar'");
        target.inputCount = Utils.findRequiredViewAsType(source, R.id.inputCount, "field 'inputCount'", TextView.class);
        target.anonymousInput = Utils.findRequiredViewAsType(source, R.id.anonymousInput, "field 'anonymousInput'", EditText.class);
        target.anonymousImage = Utils.findRequiredViewAsType(source, R.id.anonymousImage, "field 'anonymousImage'", ImageView.class);
        target.clearImage = Utils.findRequiredViewAsType(source, R.id.clearImage, "field 'clearImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topicText = null;
        target.inputCountBar = null;
        target.inputCount = null;
        target.anonymousInput = null;
        target.anonymousImage = null;
        target.clearImage = null;

        this.target = null;
    }
}
