package com.zentania.android.anonymous.topic;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView_ViewBinding;
import com.evnera.develop.view.FABImageView;

/**
 * Assigns the write button to an AnonymousTopicView after the parent binding runs, and fails if
 * the layout has no view with id buttonWriteAnonymous. On unbind, the parent unbind runs first and
 * then the field is cleared.
 */
public class AnonymousTopicView_ViewBinding<T extends AnonymousTopicView> extends BPTRRecyclerMVPView_ViewBinding<T> {
    @UiThread
    public AnonymousTopicView_ViewBinding(T target, View source) {
        super(target, source);

        target.mButtonWriteAnonymous = Utils.findRequiredViewAsType(source, R.id.buttonWriteAnonymous, "field 'mButtonWriteAnonymous'", FABImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.mButtonWriteAnonymous = null;
    }
}
