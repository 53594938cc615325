/*
 * Holds a chat history's messages and turns them, once, into list items for display. prepare
 * builds the items and returns the model so calls can chain. buildItems fills a lazily created
 * cache that later calls reuse. Each message yields an optional time item followed by its own
 * item, so the cache can hold more entries than messages.
 */
package com.zentania.android.chat.v2.model;

import android.content.Context;
import android.text.TextUtils;

import com.zentania.android.base2.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryModel
{
    //聊天记录
    public List<ChatMessageV2> messages;

    //转换后的消息实体
    protected transient List<ListItem> cache;

    public ChatHistoryModel prepare( Context context , String myGroupAlias )
    {
        buildItems( context , myGroupAlias );
        return this;
    }

    public List<ListItem> buildItems( Context context , String myGroupAlias )
    {
        // The cache is built only on the first call. Later calls return it unchanged even if
        // messages or myGroupAlias have changed, so cache must be set back to null to rebuild.
        if ( cache == null )
        {
            //构建实体
            cache = new ArrayList< ListItem >();

            if ( messages != null && messages.size() > 0 )
            {
                for ( ChatMessageV2 chatMessage : messages )
                {
                    // A message with a non-empty showTime gets a separate time item placed just
                    // before it; e.g. three messages, one of them with showTime, give four items.
                    if ( !TextUtils.isEmpty( chatMessage.showTime ) )
                        cache.add( chatMessage.toTimeItem() );

                    cache.add( chatMessage.toItem( myGroupAlias ) );
                }
            }
        }

        return cache;
    }
}
