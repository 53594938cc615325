/*
 * Turns a server chat history payload, whose messages arrive as JSON strings, into a
 * ChatHistoryModel. toChatHistory parses each string with the application's shared Gson instance
 * into an SChatMessage, converts it to a ChatMessageV2 and keeps the input order.
 */
package com.zentania.android.chat.v2.pojo;

import com.weltario.bang.BangApplication;
import com.weltario.bang.util.JsonUtils;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.chat.v2.model.ChatHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class SChatHistory
{
    public String type;

    public String time;

    @SerializedName(value = "from_uid")
    public String fromUid;

    @SerializedName( value = "history_msgs" )
    public List<String> messageList;

    /**
     * Always returns a model whose messages list is non-null, possibly empty.
     */
    public ChatHistoryModel toChatHistory()
    {
        ChatHistoryModel history = new ChatHistoryModel();
        history.messages = new ArrayList<>();

        if ( messageList != null && messageList.size() > 0 )
        {
            for ( String message : messageList )
            {
                // Strings that JsonUtils.isNotJson rejects are skipped rather than parsed, so one
                // bad entry does not stop the rest.
                if ( JsonUtils.isNotJson( message ) )
                    continue;

                SChatMessage lastMessage = BangApplication.getInstance().getGson().fromJson( message , SChatMessage.class );

                // A null parse result is dropped instead of adding a null message to the list.
                if ( lastMessage != null )
                    history.messages.add( lastMessage.toChatMessage() );
            }
        }

        return history;
    }
}
