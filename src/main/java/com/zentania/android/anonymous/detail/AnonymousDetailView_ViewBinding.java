/*
 * Connects AnonymousDetailView to its layout using Butter Knife's generated-binding pattern. The
 * constructor first lets the superclass bind its own views, then looks up each view by id in
 * source and assigns it to the matching target field. A missing id or a view of the wrong type
 * fails straight away, and the error message names the field. unbind clears the same fields after
 * the superclass unbind, so late callbacks see null instead of detached views.
 */
package com.zentania.android.anonymous.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.bm.library.PhotoView;
import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView_ViewBinding;

/**
 * The type parameter lets subclasses of AnonymousDetailView reuse these bindings.
 */
public class AnonymousDetailView_ViewBinding<T extends AnonymousDetailView> extends BPTRRecyclerMVPView_ViewBinding<T> {

    @UiThread
    public AnonymousDetailView_ViewBinding(T target, View source) {
        // Superclass bindings are set up first, so the base pull-refresh views exist before this
        // class's views are assigned.
        super(target, source);

        // findRequiredView fails with an IllegalStateException when the id is absent, quoting the
        // field description.
        target.inputLayout = Utils.findRequiredView(source, R.id.inputLayout, "field 'inputLayout'");
        // findRequiredViewAsType also casts the view, failing with an IllegalStateException when
        // the view's type does not match.
        target.userIcon = Utils.findRequiredViewAsType(source, R.id.userIcon, "field 'userIcon'", ImageView.class);
        target.commentInput = Utils.findRequiredViewAsType(source, R.id.commentInput, "field 'commentInput'", EditText.class);
        target.sendButton = Utils.findRequiredViewAsType(source, R.id.sendButton, "field 'sendButton'", TextView.class);
        target.photoFrame = Utils.findRequiredView(source, R.id.photoFrame, "field 'photoFrame'");
        target.photoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'photoView'", PhotoView.class);
        target.photoSave = Utils.findRequiredViewAsType(source, R.id.photoSave, "field 'photoSave'", ImageView.class);
        target.touchHandle = Utils.findRequiredView(source, R.id.touchHandle, "field 'touchHandle'");
        target.inputHandle = Utils.findRequiredView(source, R.id.inputHandle, "field 'inputHandle'");
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.follow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'follow'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.mainImage = Utils.findRequiredViewAsType(source, R.id.mainImage, "field 'mainImage'", ImageView.class);
        target.source = Utils.findRequiredViewAsType(source, R.id.source, "field 'source'", TextView.class);
        target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", TextView.class);
        target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
        target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", TextView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", TextView.class);
        target.recommendHeader = Utils.findRequiredView(source, R.id.recommendHeader, "field 'recommendHeader'");
        target.recommendLayout = Utils.findRequiredView(source, R.id.recommendLayout, "field 'recommendLayout'");
        target.recommendImage = Utils.findRequiredViewAsType(source, R.id.recommendImage, "field 'recommendImage'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.goHint = Utils.findRequiredViewAsType(source, R.id.goHint, "field 'goHint'", TextView.class);
        target.intro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'intro'", TextView.class);
    }

    @Override
    public void unbind() {
        // The superclass unbind clears this.target, so the target is read into a local first.
        T target = this.target;

        super.unbind();

        // Nulling the fields lets asynchronous callbacks, such as the main image listener's null
        // checks, notice that the view is gone.
        target.inputLayout = null;
        target.userIcon = null;
        target.commentInput = null;
        target.sendButton = null;
        target.photoFrame = null;
        target.photoView = null;
        target.photoSave = null;
        target.touchHandle = null;
        target.inputHandle = null;
        target.icon = null;
        target.name = null;
        target.follow = null;
        target.content = null;
        target.mainImage = null;
        target.source = null;
        target.praise = null;
        target.comment = null;
        target.report = null;
        target.delete = null;
        target.recommendHeader = null;
        target.recommendLayout = null;
        target.recommendImage = null;
        target.title = null;
        target.goHint = null;
        target.intro = null;
    }
}
