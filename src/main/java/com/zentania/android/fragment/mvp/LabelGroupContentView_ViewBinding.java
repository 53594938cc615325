/*
 * Fills LabelGroupContentView's count text, two header buttons and cover view from the inflated
 * layout, on top of the base binding. unbind clears them again.
 */
package com.zentania.android.fragment.mvp;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView_ViewBinding;

public class LabelGroupContentView_ViewBinding<T extends LabelGroupContentView> extends BPTRRecyclerMVPView_ViewBinding<T> {
    @UiThread
    public LabelGroupContentView_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup throws if the id is missing from the layout or has another type. The quoted
        // field name goes into that error message.
        target.mThreadCount = Utils.findRequiredViewAsType(source, R.id.titleCommentCount, "field 'mThreadCount'", TextView.class);
        target.mButtonOrder = Utils.findRequiredViewAsType(source, R.id.buttonOrder, "field 'mButtonOrder'", TextView.class);
        target.mButtonSubscribe = Utils.findRequiredViewAsType(source, R.id.buttonSubscribe, "field 'mButtonSubscribe'", TextView.class);

        target.mCoverView = Utils.findRequiredView(source, R.id.coverView, "field 'mCoverView'");
    }

    @Override
    public void unbind() {
        // Kept in a local before super.unbind(), so the fields can still be cleared afterwards.
        T target = this.target;

        super.unbind();

        target.mThreadCount = null;
        target.mButtonOrder = null;
        target.mButtonSubscribe = null;

        target.mCoverView = null;
    }
}
