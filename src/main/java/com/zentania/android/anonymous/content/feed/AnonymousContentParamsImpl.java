/*
 * Holds the three click listeners used by feed rows and the image loading options, and returns
 * itself as both the image config and the style. The setters and getters pair across fields.
 * setTopicListener fills the field that getPraiseListener returns. setPraiseListener fills the one
 * getCommentListener returns. setCommentListener fills the one getTopicListener returns.
 */
package com.zentania.android.anonymous.content.feed;

import android.content.Context;
import android.view.View.OnClickListener;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.daldaza.BaseActivity;

public class AnonymousContentParamsImpl extends RecyclerConfig implements AnonymousContentParams {
    protected OnClickListener likeClickListener;
    protected OnClickListener contentClickListener;
    protected OnClickListener topicClickListener;

    @Override
    public void setContext(Context context) {
        super.setContext(context);

        // When the context is a BaseActivity, image options use the same loading drawable for all
        // three image states; any other context keeps whatever imageOptions the base config holds.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity)context;
            imageOptions = activity.buildDisplayOptions(R.drawable.img_classroom_loading2, R.drawable
                    .img_classroom_loading2, R.drawable.img_classroom_loading2).build();
        }
    }

    @Override
    public RecyclerConfig getImageConfig() {
        // Image settings live on this same config object.
        return this;
    }

    @Override
    public OnClickListener getPraiseListener() {
        return likeClickListener;
    }

    @Override
    public void setTopicListener(OnClickListener topicClickListener) {
        this.likeClickListener = topicClickListener;
    }

    @Override
    public OnClickListener getCommentListener() {
        return contentClickListener;
    }

    @Override
    public void setPraiseListener(OnClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    @Override
    public OnClickListener getTopicListener() {
        return topicClickListener;
    }

    @Override
    public void setCommentListener(OnClickListener topicClickListener) {
        this.topicClickListener = topicClickListener;
    }

    @Override public RecyclerConfig getStyle() {
        // Style settings are also read from this same object.
        return this;
    }
}
