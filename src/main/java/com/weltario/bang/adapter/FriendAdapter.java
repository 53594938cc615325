/*
 * Backs a friend list in which each row shows a username, a description, an avatar and a follow
 * toggle. Tapping the action area disables the follow button, reports the username to the
 * FollowListener, flips isMyFollowedEach locally and redraws the list. On the next bind, the
 * holder re-enables the button and picks its background from that flag. setListener must be called
 * before any row is tapped, because the click handler calls the listener directly.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.Friend;
import com.daldaza.BaseActivity;
import com.daldaza.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends BaseAdapter {

    private List<Friend> friends = new ArrayList<Friend>();

    private Context context;
    private ImageLoaderHelper imageLoader;
    private int avatarSize;
    private FollowListener listener;


    public FriendAdapter(Context context) {
        this.context = context;
        // The cast requires a BaseActivity context. The loader is requested with a fixed size of
        // 400, while avatarSize selects the avatar URL.
        imageLoader = ((BaseActivity)this.context).getImageLoader(400);
        avatarSize = (int) context.getResources().getDimension(R.dimen.friend_avatar_size);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public Friend getFriend(int index) {
        return friends.get(index);
    }

    /**
     * Returns the backing list itself; changes made through it do not trigger
     * notifyDataSetChanged.
     */
    public List<Friend> getFriends() {
        return friends;
    }

    /**
     * Uses the friend's uid as the item id, so ids stay tied to friends even when positions shift.
     */
    @Override
    public long getItemId(int arg0) {
        return getFriend(arg0).uid;
    }

    public void addFriend(Friend item) {
        friends.add(item);
        notifyDataSetChanged();
    }

    public void addFriends(List<Friend> items) {
        friends.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Removes by index; an out-of-range pos throws from the list.
     */
    public void removeFriend(int pos) {
        friends.remove(pos);
        notifyDataSetChanged();
    }

    public void clear() {
        friends.clear();
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Friend friend = getFriend(position);
        FriendViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_address_book_friend_item, null);
            holder = new FriendViewHolder(convertView);

        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        bindView(friend, holder);
        return convertView;
    }

    private void bindView(final Friend item, final FriendViewHolder holder) {
        holder.title.setText(item.username);
        holder.descr.setText(item.getFriendDescr(context));
        // The default avatar drawable is passed in both drawable slots of displayImage.
        imageLoader.displayImage(item.getAvatar(avatarSize), holder.avatar, R.drawable.bang_icon_avatar_default, R.drawable.bang_icon_avatar_default);
        holder.bind(item);
        holder.action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks repeated taps until notifyDataSetChanged rebinds the
                // row and bind enables it again. The flag is flipped without waiting for the
                // listener's outcome. For example, false becomes true, and the next bind shows
                // icon_btn_select.
                holder.followButton.setEnabled(false);
                String username = item.username;
                listener.onFollow(username);
                item.isMyFollowedEach = !item.isMyFollowedEach;
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    public interface FollowListener {
        public void onFollow(String username);
    }

    static class FriendViewHolder {
        public ImageView avatar;
        public TextView title;
        public TextView descr;
        public RelativeLayout action;
        public TextView followButton;

        public FriendViewHolder(View root) {
            avatar = (ImageView) root.findViewById(R.id.icon);
            title = (TextView) root.findViewById(R.id.title);
            descr = (TextView) root.findViewById(R.id.descr);
            action = (RelativeLayout) root.findViewById(R.id.action);
            followButton = (TextView) root.findViewById(R.id.cb_isfollow);

            root.setTag(this);
        }

        /**
         * Called on every bind, so a recycled row never keeps the previous friend's disabled state
         * or background.
         */
        public void bind(Friend myFriend) {

            followButton.setEnabled(true);
            if(myFriend.isMyFollowedEach){
                followButton.setBackgroundResource(R.drawable.icon_btn_select);
            }else{
                followButton.setBackgroundResource(R.drawable.icon_btn_unselect);
            }
        }
    }
}
