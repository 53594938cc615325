/*
 * CursorAdapter listing chat groups. Each row's ROOM_CONFIG column holds JSON that Gson parses
 * into a UserChatRoom, which drives the icon, name, summary, time, mute icon and unread badge.
 * newView attaches a ViewHolder as the row's tag and bindView reads it back, so every row must
 * come from newView. The adapter starts with no cursor and shows at most maxCount rows.
 */
package com.zentania.android.home.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.bean.ChatMessageSubType;
import com.weltario.bang.chat.bean.ChatMessageType;
import com.weltario.bang.chat.bean.RichSystemMessageBody;
import com.weltario.bang.chat.provider.ChatContract.RoomTable;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppUserChatRooms.UserChatRoom;
import com.weltario.bang.util.CommonUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

public class GroupListCursorAdapter extends CursorAdapter {

    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    private Gson gson;
    private int iconSize;

    /**
     * Upper bound on the rows getCount reports. It stays 0 until setMaxCount is called, so the
     * list is empty before then even when the cursor has data.
     */
    private int maxCount;

    public GroupListCursorAdapter(Context context, DisplayImageOptions imageOptions) {
        super(context, null, false);
        this.context = context;
        this.imageOptions = imageOptions;
        // Shared application Gson, used for every room config and message extra parsed here.
        gson = BangApplication.getInstance().getGson();
        inflater = LayoutInflater.from(context);

        iconSize = context.getResources().getDimensionPixelSize(R.dimen.group_icon_size);
    }

    @Override
    public int getCount() {
        // Returns the smaller of the cursor size and maxCount; 12 rooms with maxCount 5 give 5
        // rows, while getRawCount still reports 12.
        return super.getCount() > maxCount ? maxCount : super.getCount();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.group_list_item, parent, false);
        ViewHolder.attachHolder(view);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String roomConfig = cursor.getString(RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
        UserChatRoom room = gson.fromJson(roomConfig, UserChatRoom.class);
        ImageLoader.getInstance().displayImage(room.getThumbIcon(iconSize), holder.icon, imageOptions);

        holder.groupName.setText(room.naturalName);

        holder.summary.setSingleLine();
        holder.summary.setEllipsize(TextUtils.TruncateAt.END);
        int currentUserCount = room.current_users;

        // a group is opened once it reaches 3 members
        if (currentUserCount < 3 && !room.status) {
            // Shows how many members are still missing, so current_users 1 gives "2". Rooms whose
            // status is true skip this branch even with fewer than three members.
            String formatStr = this.context.getString(R.string.groups_group_open);
            String content = String.format(formatStr, String.valueOf((3 - room.current_users)));
            holder.summary.setText(content);
        } else {
            bindLastMessage(room, holder.summary);
        }
        // A positive sendTime is shifted by ChatService.serverTimeOffset before formatting.
        // Otherwise the label is hidden and cleared so a recycled row keeps no old time.
        if (room.sendTime > 0) {
            holder.sendTime.setVisibility(View.VISIBLE);
            holder.sendTime.setText(CommonUtil.formatDateLabel(room.sendTime - ChatService.serverTimeOffset));
        } else {
            holder.sendTime.setVisibility(View.GONE);
            holder.sendTime.setText("");
        }

        // The mute indicator is visible exactly when push notifications for the room are off.
        holder.notifyStatus.setVisibility(room.isReceivePush ? View.GONE : View.VISIBLE);
        // The unread badge appears only when status is true. Counts above 99 collapse, so 150
        // shows "99+" and 7 shows "7".
        if (room.noReadsCount > 0 && room.status) {
            holder.newMessage.setVisibility(View.VISIBLE);
            holder.newMessage.setText(room.noReadsCount > 99 ? "99+" : String.valueOf(room.noReadsCount));
        } else {
            holder.newMessage.setVisibility(View.GONE);
            holder.newMessage.setText("");
        }

    }

    public int getRawCount() {
        return super.getCount();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * getItem returns the cursor moved to the position, or null when there is no valid data, in
     * which case this returns null. The JSON is parsed fresh on each call.
     */
    public UserChatRoom getRoomAt(int position) {
        UserChatRoom room = null;
        Cursor cursor = (Cursor) getItem(position);
        if (cursor != null) {
            String config = cursor.getString(RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
            room = gson.fromJson(config, UserChatRoom.class);
        }
        return room;
    }

    /**
     * Caches a row's child views; the constructor stores itself as the view's tag, which is how
     * bindView finds it.
     */
    static class ViewHolder {
        public ImageView icon;
        public TextView newMessage;
        public TextView groupName;
        public EmojiconTextView summary;
        public TextView sendTime;
        public ImageView notifyStatus;

        public ViewHolder(View view) {
            this.icon = (ImageView) view.findViewById(R.id.group_icon);
            this.newMessage = (TextView) view.findViewById(R.id.new_message);
            this.groupName = (TextView) view.findViewById(R.id.group_name);
            this.summary = (EmojiconTextView) view.findViewById(R.id.group_summary);
            this.sendTime = (TextView) view.findViewById(R.id.send_time);
            this.notifyStatus = (ImageView) view.findViewById(R.id.notify_status);
            view.setTag(this);
        }

        public static void attachHolder(View view) {
            new ViewHolder(view);
        }
    }

    /**
     * Builds the summary line from the room's last message, taking the sender from the nickname,
     * or from the name when the nickname is empty.
     */
    public void bindLastMessage(UserChatRoom room, TextView summary) {
        if (room.last_message != null) {
            XmppMessageBody messageBody = room.last_message;
            String senderName;
            if (TextUtils.isEmpty(messageBody.nickname)) {
                senderName = messageBody.name;
            } else {
                senderName = messageBody.nickname;
            }
            String content = "";

            ChatMessageType type = ChatMessageType.getType(messageBody.type);
            // Text, image and audio drop the "sender: " prefix when there is no sender name, while
            // GIF always formats the resource string with the name. RICHSYSTEM fills content only
            // for the group red-envelope subtype, using the nickname from the JSON extra; any
            // other type leaves content empty.
            switch (type) {
                case TEXT:
                    content = TextUtils.isEmpty(senderName) ? messageBody.content : senderName + ": " + messageBody.content;
                    break;
                case IMAGE:
                    content = TextUtils.isEmpty(senderName) ? "[图片]" : senderName + ": [图片]";
                    break;
                case AUDIO:
                    content = TextUtils.isEmpty(senderName) ? "[语音]" : senderName + ": [语音]";
                    break;
                case GIF:
                    content = context.getString(R.string.last_message_emoji_big, senderName);
                    break;
                case RICHSYSTEM:
                    if (ChatMessageSubType.getType(messageBody.subType) == ChatMessageSubType.GROUP_RED_ENVELOPE) {
                        RichSystemMessageBody extra = gson.fromJson(messageBody.extra, RichSystemMessageBody.class);
                        content = extra.nickname + "发了一个红包";
                    }
                    break;
            }

            // Rooms that mention the user get a fixed prefix, and a room with no last message
            // shows a fixed placeholder instead.
            summary.setText(room.isAtMe ? "[有人@我]" + content : content);
        } else {
            summary.setText("暂无新消息");
        }

    }
}
