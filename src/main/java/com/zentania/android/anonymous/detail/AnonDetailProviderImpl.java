/*
 * Holds the shared, context-dependent settings the detail rows read: avatar configs and image
 * options for top-level and reply rows, a service interactor and a compiled link pattern.
 * setContext builds all of these in one pass, so each getter except getListener returns null until
 * setContext has run, and getListener returns null until setListener is called. Calling setContext
 * again replaces every one of these objects with a new one.
 */
package com.zentania.android.anonymous.detail;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.base2.ItemPresenterImpl;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

import java.util.regex.Pattern;

public class AnonDetailProviderImpl extends ItemPresenterImpl implements AnonDetailProvider {
    private RecyclerConfig topAvatarConfig;
    private DisplayImageOptions topImageOptions;
    private RecyclerConfig replyAvatarConfig;
    private DisplayImageOptions replyImageOptions;
    private AnonDetailActionListener listener;
    private AnonymousInteractor.AnonymousService interactor;
    private Pattern urlPattern;

    /**
     * The context must be a BaseActivity, since the display options are built through it; any
     * other context makes the cast throw ClassCastException.
     */
    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // The avatar's pixel size is stored as the config's count and also used for both sizes
        // passed to the avatar display options.
        int size = resources.getDimensionPixelSize(R.dimen.anonymous_detail_topic_avatar);
        topAvatarConfig = new RecyclerConfig();
        topAvatarConfig.count = size;
        topAvatarConfig.imageOptions = ((BaseActivity) context).buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
            R.drawable.icon_avatar_default_circle, size, size).build();
        topImageOptions = ((BaseActivity) context).buildDisplayOptions(R.drawable.img_classroom_loading1,
            R.drawable.img_classroom_loading1, R.drawable.img_classroom_loading1).build();

        // Replies repeat the same setup with the reply avatar dimension and a second loading
        // drawable.
        size = resources.getDimensionPixelSize(R.dimen.anonymous_detail_reply_avatar);
        replyAvatarConfig = new RecyclerConfig();
        replyAvatarConfig.count = size;
        replyAvatarConfig.imageOptions = ((BaseActivity) context).buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
            R.drawable.icon_avatar_default_circle, size, size).build();
        replyImageOptions = ((BaseActivity) context).buildDisplayOptions(R.drawable.img_classroom_loading2,
            R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2).build();

        // A new service object is created on every setContext call.
        interactor = new AnonymousInteractor.AnonymousServiceImpl();

        // links starting with a scheme or "www", stopping at Chinese characters or whitespace
        urlPattern = Pattern.compile("(http://|ftp://|https://|www){1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr|)[^\u4e00-\u9fa5\\s]*");
    }

    @Override
    public RecyclerConfig getTopAvatarConfig() {
        return topAvatarConfig;
    }

    @Override
    public DisplayImageOptions getTopImageOptions() {
        return topImageOptions;
    }

    @Override
    public RecyclerConfig getReplyAvatarConfig() {
        return replyAvatarConfig;
    }

    @Override
    public AnonDetailActionListener getListener() {
        return listener;
    }

    @Override
    public DisplayImageOptions getReplyImageOptions() {
        return replyImageOptions;
    }

    @Override
    public AnonymousInteractor.AnonymousService getInteractor() {
        return interactor;
    }

    @Override
    public void setListener(AnonDetailActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Pattern getUrlPattern() {
        return urlPattern;
    }

    /**
     * Package-private, so only code in this package can implement it; row actions report a
     * position, link and tag taps pass the text, and onRefresh takes nothing.
     */
    interface AnonDetailActionListener {
        void onLongClick(int position);

        void onItemClick(int position);

        void onReplyClick(int position);

        void onUrlClick(String url);

        void onTagClick(String tag);

        void onRefresh();
    }
}
