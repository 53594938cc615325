/*
 * Backs a list of users that shows each user's follow and fan counts and lets the viewer follow or
 * unfollow them from the row. getView inflates or recycles a row through FollowViewHolder, and
 * bindView sets the row's button from the entry's state string; the button is hidden on the
 * viewer's own entry. A tap sends a follow or unfollow request. On a success response the handler
 * rewrites the entry's state and calls notifyDataSetChanged, so the row is rebound with the other
 * label and background. The list changes only through the add, clear and remove methods, and each
 * of them notifies the list view.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.FollowActivity;
import com.weltario.bang.model.FollowArray;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.image.ImageLoaderHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝适配器
 */
public class FollowAdapter2 extends BaseAdapter {

    /**
     * Must be a FollowActivity, because the constructor casts it to reach the image loader.
     */
    private Context context;
    private ArrayList<FollowArray.Follow> follows = new ArrayList<>();
    /**
     * Read once in the constructor. If the signed-in user changes later, this adapter does not see
     * it.
     */
    private String currentUserId;
    private ImageLoaderHelper avatarLoader;
    private int avatarSize;
    /**
     * Set to true by any follow-button tap. Nothing in this class sets it back to false, so it
     * reports whether a tap has happened at all during the adapter's life.
     */
    private Boolean clicked = false;

    public Boolean getClicked() {
        return clicked;
    }

    public ImageLoaderHelper getAvatarLoader() {
        return avatarLoader;
    }

    public void addFollow(FollowArray.Follow notice) {
        follows.add(notice);
        notifyDataSetChanged();
    }

    public void addFollows(List<FollowArray.Follow> follows) {
        this.follows.addAll(follows);
        notifyDataSetChanged();
    }

    public void clear() {
        follows.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..getCount()-1.
     */
    public void removeAt(int index) {
        follows.remove(index);
        notifyDataSetChanged();
    }

    public FollowAdapter2(Context context) {
        this.context = context;
        // The loader is built for bang_icon_size, while bindView requests avatar URLs at the
        // separate msg_list_icon size kept in avatarSize.
        int iconSize = (int) this.context.getResources().getDimension(R.dimen.bang_icon_size);
        avatarLoader = ((FollowActivity) this.context).getImageLoader(iconSize);

        avatarSize = (int) this.context.getResources().getDimension(R.dimen.msg_list_icon);
        currentUserId = AppPreferences.getInstance(context).getUser().uid;
    }

    @Override
    public int getCount() {
        return follows.size();
    }

    @Override
    public Object getItem(int position) {
        return getFollow(position);
    }

    public FollowArray.Follow getFollow(int position) {
        return follows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The uid must be a decimal string within the long range. Otherwise Long.parseLong throws
        // NumberFormatException while the list asks for item ids.
        String id = follows.get(position).uid;
        return Long.parseLong(id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowViewHolder holder;

        if (convertView == null) {
            // The row is inflated with no parent. The holder constructor stores itself as the
            // view's tag, which is how the else branch recovers it from a recycled view.
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_list_item, null);
            holder = new FollowViewHolder(convertView);
        } else {
            holder = (FollowViewHolder) convertView.getTag();
        }
        FollowArray.Follow follow = getFollow(position);
        bindView(follow, holder, position);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        FollowArray.Follow follow = getFollow(position);
        // Returns 1 for the viewer's own entry and 0 for everyone else. bindView relies on this
        // value to decide whether to hide the follow button.
        return follow.uid.equals(currentUserId) ? 1 : 0;
    }

    static class FollowViewHolder {
        public ImageView avatarView;
        public TextView followCountView;
        public TextView fansCountView;
        public TextView followButton;
        public TextView nameView;
        public ImageView vipView;

        public FollowViewHolder(View convertView) {
            this.fansCountView = (TextView) convertView.findViewById(R.id.tvFansCount);
            this.followCountView = (TextView) convertView.findViewById(R.id.tvFollowCount);
            this.nameView = (TextView) convertView.findViewById(R.id.tvName);
            this.followButton = (TextView) convertView.findViewById(R.id.collect);
            this.avatarView = (ImageView) convertView.findViewById(R.id.imgUserIcon);
            this.vipView = (ImageView) convertView.findViewById(R.id.vipLevel);
            convertView.setTag(this);
        }
    }

    private void bindView(final FollowArray.Follow follow, final FollowViewHolder holder, final int position) {
        holder.nameView.setText(follow.uname);
        // The fans_count and follow_count resource strings are used as format patterns and are
        // filled with the entry's counts.
        holder.fansCountView.setText(String.format(context.getResources().getString(R.string.fans_count), follow.fans));
        holder.followCountView.setText(String.format(context.getResources().getString(R.string.follow_count), follow.follow));

        // the current user's own entry has no follow button
        if (getItemViewType(position) == 1) {
            holder.followButton.setVisibility(View.GONE);
        } else if (Integer.parseInt(follow.state) > 0) {
            // Reached when state parses to an int above zero, for example "1" or "2", which counts
            // as already followed. A non-numeric state throws NumberFormatException while the row
            // is being bound.
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setText(R.string.already_follow);
            holder.followButton.setBackgroundResource(R.drawable.bang_btn_remove);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clicked = true;
                    // The state is read again at tap time, not at bind time, so the action matches
                    // the entry's current value even if a response arrived after the row was
                    // bound.
                    if (Integer.parseInt(follow.state) > 0) {
                        unfollowUser(follow, holder);
                    } else {
                        followUser(follow, holder);
                    }
                }
            });
        } else {
            // Reached for a state of zero or below. The row shows the add background with the
            // not-followed label.
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setBackgroundResource(R.drawable.bang_btn_add);
            holder.followButton.setText(R.string.not_follow);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clicked = true;
                    if (Integer.parseInt(follow.state) > 0) {
                        unfollowUser(follow, holder);
                    } else {
                        followUser(follow, holder);
                    }
                }
            });
        }

        // The default avatar is set as the background first, so it shows while the URL loads and
        // if the load fails.
        holder.avatarView.setBackgroundResource(R.drawable.bang_icon_avatar_default);
        this.avatarLoader.displayImage(follow.getAvatarUrlById(avatarSize),
                holder.avatarView,
                R.drawable.bang_icon_avatar_default,
                R.drawable.bang_icon_avatar_default);
        // BangActions sets the VIP icon on the row from the entry's vipgrade.
        BangActions.setVipLevelIcon(holder.vipView, follow.vipgrade);
    }

    private void followUser(final FollowArray.Follow follow, final FollowViewHolder holder) {
        RequestParams params = new RequestParams();
        params.put("uid", follow.uid);
        // A GET request carries the target uid. Only onSuccess is overridden, so a failed request
        // leaves the entry and its button unchanged.
        ApiClient.get(ApiUrls.followAddUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int res = response.getInt("state");
                    // Only a response state of 1 counts as done. Any other value leaves the entry
                    // as it was. A missing or non-integer "state" throws JSONException, which is
                    // printed, and the row stays unchanged.
                    if (res == 1) {
                        // After the state is updated, notifyDataSetChanged rebinds the visible
                        // rows, so this row switches to the already-followed look.
                        follow.state = "1";
                        notifyDataSetChanged();
                    }
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    private void unfollowUser(final FollowArray.Follow follow, final FollowViewHolder holder) {

        RequestParams params = new RequestParams();
        params.put("uid", follow.uid);
        // Sent with the fixed value "0" alongside the target uid.
        params.put("isbrk", "0");
        ApiClient.get(ApiUrls.followDeleteUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int res = response.getInt("state");
                    if (res == 1) {
                        // Setting "0" makes the next bind take the not-followed branch.
                        follow.state = "0";
                        notifyDataSetChanged();
                    }
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }
}
