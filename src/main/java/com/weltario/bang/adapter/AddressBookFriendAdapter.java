/*
 * Backs a list view of address-book contacts, each row showing a name, a description, an avatar
 * and a follow button. Rows are inflated or reused in getView and filled by bindFriend. Tapping
 * the button runs toggleFollow, which calls the follow or the unfollow endpoint depending on the
 * contact's isFollowed flag. The pendingFriends set is the state that binding and the request
 * callbacks share: a contact stays in it while its request runs, and any rebind keeps that
 * contact's button disabled until a callback removes it and calls notifyDataSetChanged.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.RecmdAddressBookFriendActivity;
import com.weltario.bang.model.AddressBookFriend;
import com.weltario.bang.model.Result;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddressBookFriendAdapter extends BaseAdapter {
    private Context context;
    private List<AddressBookFriend> friends = new ArrayList<AddressBookFriend>();
    /**
     * Contacts whose follow or unfollow request is still running; membership relies on
     * AddressBookFriend's equals and hashCode.
     */
    private Set<AddressBookFriend> pendingFriends = new HashSet<AddressBookFriend>();
    private ImageLoaderHelper imageLoader;
    private int avatarSize;

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public AddressBookFriendAdapter(Context context) {
        this.context = context;
        // The context is cast to BaseActivity, so the adapter can only be built from such an
        // activity; the failure path in toggleFollow also casts it to
        // RecmdAddressBookFriendActivity.
        imageLoader = ((BaseActivity) this.context).getImageLoader(400);
        avatarSize = (int) context.getResources().getDimension(R.dimen.friend_avatar_size);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    public AddressBookFriend getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the contact's uid, not its position.
        return getFriend(position).uid;
    }

    public void addFriend(AddressBookFriend AddressBookFriend) {
        friends.add(AddressBookFriend);
        notifyDataSetChanged();
    }

    public void addFriends(List<AddressBookFriend> list) {
        friends.addAll(list);
        notifyDataSetChanged();
    }

    public void removeFriend(int position) {
        friends.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        friends.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AddressBookFriend friend = getFriend(position);
        final FriendViewHolder holder;
        if (convertView == null) {
            // A new row gets a holder that tags itself onto the view, which is what lets the
            // getTag cast in the else branch find it when the view is recycled.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_add_friend_item, null);
            holder = new FriendViewHolder(convertView);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        bindFriend(friend, holder);

        return convertView;
    }

    private void bindFriend(final AddressBookFriend friend, final FriendViewHolder holder) {
        holder.username.setText(friend.username);
        holder.descr.setText(friend.getFriendDescr());

        // fill avatar here
        imageLoader.displayImage(friend.getAvatar(avatarSize), holder.avatar, R.drawable.bang_icon_avatar_default, R.drawable.bang_icon_avatar_default);

        // updateActionState enables the button, so the next line must come after it; a recycled
        // row whose contact has a pending request is then disabled again.
        holder.updateActionState(friend);
        holder.action.setEnabled(!pendingFriends.contains(friend));
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(friend, holder);
            }
        });
    }

    protected void toggleFollow(final AddressBookFriend friend, final FriendViewHolder holder) {
        // Disabled until the request answers, so repeated taps can't send a second follow or
        // unfollow; both callbacks rebind the rows, which enables it again.
        holder.action.setEnabled(false);
        pendingFriends.add(friend);
        // The URL is chosen from the state before the tap: a followed contact is sent to the
        // unfollow URL, any other contact to the follow URL.
        String url = friend.isFollowed ? ApiUrls.addressBookUnfollowUrl() : ApiUrls.addressBookFollowUrl();
        RequestParams params = new RequestParams();
        params.put("addressbook_id", "" + friend.id);
        ApiClient.getWithCallback(url, params, new ResponseCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                super.onSuccess(result);
                pendingFriends.remove(friend);
                // The flag flips only when the server's state is positive; a zero or negative
                // state leaves it unchanged but still rebinds the rows, which re-enables the
                // button.
                if (result.state > 0) {
                    friend.isFollowed = !friend.isFollowed;
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                pendingFriends.remove(friend);
                // On failure a toast names the contact and the flag is left as it was.
                RecmdAddressBookFriendActivity aty = (RecmdAddressBookFriendActivity) context;
                String tip = context.getString(R.string.tips_follow_user_failed, friend.username);
                aty.showToast(tip, 1);
                notifyDataSetChanged();
            }

        }, context);
    }

    /**
     * Looks up a row's views once; built only when a row is inflated, then reused through the
     * view's tag.
     */
    static class FriendViewHolder {
        public ImageView avatar;
        public TextView username, descr;
        public TextView action;

        public FriendViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.icon);
            username = (TextView) view.findViewById(R.id.title);
            descr = (TextView) view.findViewById(R.id.descr);
            action = (TextView) view.findViewById(R.id.action);

            view.setTag(this);
        }

        public void updateActionState(AddressBookFriend friend) {
            action.setEnabled(true);
            Logger.warn("friend.isFollowed == " + friend.isFollowed + "");
            if (friend.isFollowed) {
                action.setBackgroundResource(R.drawable.img_followed);
            } else {
                action.setBackgroundResource(R.drawable.img_follow);
            }

        }
    }

}
