package com.zentania.android.classroom.audioreading;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView_ViewBinding;

/**
 * Finds the annotated views in the layout and assigns them to the fields. Every view must be
 * present, or the lookup fails.
 */
public class ClassAudioReadingView_ViewBinding<T extends ClassAudioReadingView> extends BasePTRRecyclerMVPView_ViewBinding<T> {
    @UiThread
    public ClassAudioReadingView_ViewBinding(T target, View source) {
        // The superclass binds its own fields first; this class then adds the audio reading views.
        super(target, source);
        target.inputShadowView = Utils.findRequiredView(source, R.id.inputShadow, "field 'inputShadowView'");
        target.inputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'inputLayout'", ViewGroup.class);
        target.buttonSend = Utils.findRequiredViewAsType(source, R.id.buttonSend, "field 'buttonSend'", TextView.class);
        target.commentEditText = Utils.findRequiredViewAsType(source, R.id.commentInputEditText, "field 'commentEditText'", EditText.class);
        target.menuBack = Utils.findRequiredView(source, R.id.menuBack, "field 'menuBack'");
        target.menuShare = Utils.findRequiredViewAsType(source, R.id.menuShare, "field 'menuShare'", ImageView.class);
    }

    /**
     * Clears the view references so the target no longer holds the layout.
     */
    @Override
    public void unbind() {
        // The superclass fields are cleared first, then the fields declared here.
        T target = this.target;
        super.unbind();
        target.inputShadowView = null;
        target.inputLayout = null;
        target.buttonSend = null;
        target.commentEditText = null;
        target.menuBack = null;
        target.menuShare = null;
    }
}
