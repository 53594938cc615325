/*
 * Recycler adapter for chat rows: it builds view holders for received text, sent text and system
 * messages. It also lets the presenter switch the row style, which is shared through the avatar
 * config.
 */
package com.zentania.android.chat.v2.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.chat.v2.viewholder.ChatViewHolder;
import com.zentania.android.chat.v2.viewholder.VHChatReceiveText;
import com.zentania.android.chat.v2.viewholder.VHChatSendText;
import com.zentania.android.chat.v2.viewholder.VHChatSystemMessage;
import com.zentania.android.mvp.RecyclerHost;

import java.util.List;

public class MessageAdapter extends MultiTypeAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so that every holder comes from createItemViewHolder below.
        return createItemViewHolder(parent, viewType);
    }

    public MessageAdapter(Context context, List itemList, ItemPresenter itemPresenter) {
        super(context, itemList, itemPresenter);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder viewHolder = null;
        // The adapter's presenter is passed to each holder as an ItemPresenter, or null when
        // absent.
        ItemPresenter itemPresenter = null;

        if (presenter != null) {
            itemPresenter = (ItemPresenter) presenter;
        }

        // Only these three view types get chat holders; any other type falls back to the
        // superclass.
        if (viewType == VHChatReceiveText.viewType) {
            viewHolder = VHChatReceiveText.create(inflater, parent, itemPresenter);
        } else if (viewType == VHChatSendText.viewType) {
            viewHolder = VHChatSendText.create(inflater, parent, itemPresenter);
        } else if (VHChatSystemMessage.viewType == viewType) {
            viewHolder = VHChatSystemMessage.create(inflater, parent, itemPresenter);
        }

        if (viewHolder == null) {
            return super.createItemViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    /**
     * 设置消息条目的样式
     * @param pStyle
     */
    public void setItemStyle(RecyclerHost pStyle) {
        // The presenter must implement ChatHolderProvider, as ChatAvatarStyle does. The style is
        // stored in its AvatarConfig and all rows are rebound. With no presenter or config,
        // nothing changes.
        if (presenter != null) {
            ChatHolderProvider provider = (ChatHolderProvider)presenter;

            if (provider != null) {
                AvatarConfig config = provider.getAvatarConfig();

                if (config != null) {
                    config.style = pStyle;
                    notifyDataSetChanged();
                }
            }
        }
    }
}
