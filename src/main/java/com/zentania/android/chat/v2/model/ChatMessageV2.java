package com.zentania.android.chat.v2.model;

import android.text.TextUtils;

import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.chat.v2.viewholder.VHChatReceiveText;
import com.zentania.android.chat.v2.viewholder.VHChatSendText;
import com.zentania.android.chat.v2.viewholder.VHChatSystemMessage;

/**
 * A message of the course chat, and the rows of the chat list made from it.
 */
public class ChatMessageV2 {

    public String type;
    public String subType;
    /** A line shown above the message as a row of its own, e.g. a notice; may be empty. */
    public String header;
    public String fromUid;
    public String toUid;
    public String fromAvatar;
    public String fromAlias;
    public String fromClientName;
    public String content;
    public String time;
    /** The time text the server shows above the message; empty for none. */
    public String showTime;

    /** The message row: a sent one when self (the user's uid or group alias) wrote it. */
    public ListItem toItem(String self) {
        boolean sent = !TextUtils.isEmpty(self) && (self.equals(fromUid) || self.equals(fromAlias));
        return new DefaultListItem(sent ? VHChatSendText.viewType : VHChatReceiveText.viewType, this);
    }

    /** The row of the time above the message. */
    public ListItem toTimeItem() {
        return new DefaultListItem(VHChatSystemMessage.viewType, this);
    }

    /** The row of the header, shown like a time row. */
    public ListItem toHeaderItem() {
        ChatMessageV2 headerMessage = new ChatMessageV2();
        headerMessage.type = type;
        headerMessage.showTime = header;
        return new DefaultListItem(VHChatSystemMessage.viewType, headerMessage);
    }

    /** The name shown for the sender: the alias, else the client name, else the uid. */
    public String getShowName() {
        if (!TextUtils.isEmpty(fromAlias)) {
            return fromAlias;
        }
        if (!TextUtils.isEmpty(fromClientName)) {
            return fromClientName;
        }
        return fromUid;
    }

    /** The text shown for the message; never null. */
    public String getShowContent() {
        return content != null ? content : "";
    }
}
