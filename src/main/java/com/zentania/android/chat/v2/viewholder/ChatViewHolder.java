/*
 * Base row holder for chat lists. On each bind it asks the presenter for an AvatarConfig, when
 * that presenter is a ChatHolderProvider. It uses that config to apply the configured item style
 * to the row's layout and to pass display options to the image loader. Subclasses call
 * super.bindItem first, then fill their own views and load avatars through loadImage.
 */
package com.zentania.android.chat.v2.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.chat.v2.ui.AvatarConfig;
import com.zentania.android.chat.v2.ui.ChatHolderProvider;
import com.zentania.android.recyclerview.ItemStyle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChatViewHolder extends ItemViewHolder
{
    public ChatViewHolder( View itemView , ItemPresenter presenter )
    {
        super( itemView, presenter );
    }

    @Override
    public void bindItem( int position , ListItem item )
    {
        super.bindItem( position , item );
        // Runs after the base bind, so styling is applied on top of whatever the base class set
        // up.
        bindOptions();
    }

    //Applies the list's item style to this row, if one is configured
    protected void bindOptions()
    {
        AvatarConfig config = currentChatItem();

        ItemStyle itemStyle = null;

        // A missing config or a missing style leaves the row's layout params untouched.
        if ( config != null && config.style != null )
            itemStyle = config.style.getRecyclerHelper();

        if ( itemStyle != null )
            applyLayoutParams( itemView, itemStyle );
    }

    /**
     * Returns null when the presenter is not a ChatHolderProvider or gives no config; both callers
     * check for null before use.
     */
    protected AvatarConfig currentChatItem()
    {
        // The item presenter provides the avatar settings when it is a ChatHolderProvider.
        ChatHolderProvider itemProvider = presenter instanceof ChatHolderProvider ? ( ChatHolderProvider ) presenter : null;

        AvatarConfig config = null;

        if ( itemProvider != null )
        {
            config = itemProvider.getAvatarConfig();
        }

        return config;
    }

    protected void loadImage( String url , ImageView imageView )
    {
        AvatarConfig config = currentChatItem();
        DisplayImageOptions options = null;

        if ( config != null )
            options = config.displayOptions;

        // options is null when no config exists; Universal Image Loader then falls back to its
        // configured default display options.
        ImageLoader.getInstance().displayImage( url , imageView , options );
    }
}
