/*
 * Builds one AvatarConfig when a context is given, and hands it to the message adapter through
 * ChatHolderProvider.
 */
package com.zentania.android.chat.v2.ui;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.mvp.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ChatAvatarStyle extends ImageOptionsFactory implements ChatHolderProvider {

    protected AvatarConfig config;

    @Override
    public void setContext(Context pContext) {
        super.setContext(pContext);

        config = new AvatarConfig();
        // The same pixel size is passed below as both width and height, so avatars load as
        // squares. Before setContext runs, getAvatarConfig returns null.
        config.avatarSize = resources
                .getDimensionPixelSize(R.dimen.avatar_size);

        DisplayImageOptions.Builder builder = buildAvatarOptions(pContext, R.drawable.icon_avatar_default_circle,
                R.drawable.icon_avatar_default_circle, config.avatarSize, config.avatarSize);

        config.displayOptions = builder
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public AvatarConfig getAvatarConfig() {
        return config;
    }
}
