/*
 * BaseGetResult whose objects array Gson parses into XmppMessageBody history messages for a room.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.XmppMessageBody;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SQARoomHistoryResult extends BaseGetResult
{
    @SerializedName("objects")
    public List<XmppMessageBody> historyMessageList;
}
