/*
 * Shows a list of friends, each with a name, an identity badge, a description, an avatar and a
 * marker for mutual follows. getView inflates or recycles a row through FriendViewHolder, and
 * bindView fills it from the Friend at that position. The add, remove and clear methods change the
 * backing list and call notifyDataSetChanged so the list view redraws.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.Friend;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.ViewBadgeHelper;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter2 extends BaseAdapter {

    private Context context;
    private int avatarSize;
    private List<Friend> friends = new ArrayList<Friend>();

    protected DisplayImageOptions displayOptions;


    public FriendAdapter2(Context context) {
        this.context = context;
        avatarSize = (int) this.context.getResources().getDimension(R.dimen.friend_avatar_size);

        // The context must be a BaseActivity for this cast to succeed. The same circular default
        // drawable is passed for both placeholder arguments, the avatar is sized as an avatarSize
        // square, and the image is cached in memory and on disk.
        displayOptions = ((BaseActivity)this.context).buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                R.drawable.icon_avatar_default_circle,
                avatarSize, avatarSize)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public Friend getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The friend's uid is used as the row id, so ids stay tied to the friend rather than to
        // the position.
        return getFriend(position).uid;
    }

    public void addFriend(Friend notice) {
        friends.add(notice);
        notifyDataSetChanged();
    }

    public void addFriends(List<Friend> notices) {
        // Logs the incoming count at warn level before appending, then notifies once for the whole
        // batch.
        Logger.warn("addAll " + notices.size());
        this.friends.addAll(notices);
        notifyDataSetChanged();
    }

    public void removeAt(int index) {
        friends.remove(index);
        notifyDataSetChanged();
    }

    public void clear() {
        friends.clear();
        notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Friend user = getFriend(position);
        FriendViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_friend_item, null);
            holder = new FriendViewHolder(convertView);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        bindView(user, holder);
        return convertView;
    }

    static class FriendViewHolder {
        public ImageView avatarView;
        public TextView titleView;
        public TextView roleView;
        public TextView descrView;
        public View actionView;

        public FriendViewHolder(View convertView) {
            this.avatarView = (ImageView) convertView.findViewById(R.id.image);
            this.titleView = (TextView) convertView.findViewById(R.id.title);
            this.roleView = (TextView) convertView.findViewById(R.id.friend_role);
            this.descrView = (TextView) convertView.findViewById(R.id.descr);
            this.actionView = convertView.findViewById(R.id.action);
            convertView.setTag(this);
        }
    }

    private void bindView(Friend user, FriendViewHolder holder) {
        holder.titleView.setText(user.username);

        // certRole is used as an ordinal into UserIdentity.values(). It must lie between 0 and the
        // number of identities minus one, or binding throws ArrayIndexOutOfBoundsException.
        ViewBadgeHelper.setIdentityBadge(holder.roleView, UserItem.UserIdentity.values()[user.certRole]);

        // A non-empty subRole takes priority. Otherwise the description comes from getFriendDescr
        // with this context.
        if (!TextUtils.isEmpty(user.subRole)) {
            holder.descrView.setText(user.subRole);
        } else {
            holder.descrView.setText(user.getFriendDescr(context));
        }

        // The action view shows only when isFollowedEach is true and is removed from layout
        // otherwise. Both branches are set, so a recycled row never keeps a stale state.
        holder.actionView.setVisibility(user.isFollowedEach ? View.VISIBLE : View.GONE);

        ImageCacheLoader.display(user.getAvatar(avatarSize), holder.avatarView, displayOptions);
    }

}
