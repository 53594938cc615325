/*
 * The callbacks a row view holder relies on. It hands out the click listeners for the praise,
 * comment and topic controls and the image loading config. It also serves as a child view host and
 * an image provider.
 */
package com.zentania.android.anonymous.content;

import android.view.View;

import com.zentania.android.mvp.ChildViewHost;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.recyclerview.image_pro.ImageProProvider;

public interface ContentListener extends ChildViewHost, ImageProProvider {

    void setTopicListener(View.OnClickListener listener);

    RecyclerConfig getImageConfig();

    View.OnClickListener getPraiseListener();

    void setPraiseListener(View.OnClickListener listener);

    View.OnClickListener getCommentListener();

    void setCommentListener(View.OnClickListener listener);

    View.OnClickListener getTopicListener();
}
