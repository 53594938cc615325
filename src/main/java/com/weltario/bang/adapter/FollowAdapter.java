/*
 * Backs a list of users, each row showing name, fan and follow counts, avatar, VIP icon and a
 * follow button. Rows are changed through the add, clear and remove methods, each of which calls
 * notifyDataSetChanged. getView inflates or reuses a row view, gets its FollowHolder from the view
 * tag and fills it in bindFollow. A button press sends a follow-add or follow-delete request keyed
 * by the row's uid. When the reply's state is 1, the Follow's state string is flipped and every
 * row is rebound.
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
import com.weltario.bang.model.FollowArray.Follow;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.image.ImageLoaderHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowAdapter extends BaseAdapter {

	private ArrayList<Follow> follows;
	
	private ImageLoaderHelper imageLoader;
	
	private Context context;

	/**
	 * Set to true by any follow-button press; nothing in this class sets it back to false.
	 */
	private Boolean followClicked = false;
	
	private int avatarSize;
	private String myUid;
	
	public FollowAdapter(Context context) {
		this.follows = new ArrayList<Follow>();
		this.context = context;

		// The context is cast to BaseActivity to get an image loader sized by bang_icon_size, so
		// the adapter only works when built from such an activity.
		int size = (int)this.context.getResources().getDimension(R.dimen.bang_icon_size);
		this.imageLoader  = ((BaseActivity) this.context).getImageLoader(size);

		avatarSize = (int)this.context.getResources().getDimension(R.dimen.msg_list_icon);
		
		// Read once, so rows are compared against the user who was signed in when the adapter was
		// built.
		myUid = AppPreferences.getInstance(context).getUser().uid;
	}
	

	public Boolean getFollowClicked() {
		return followClicked;
	}

	public ImageLoaderHelper getImageLoader() {
		return imageLoader;
	}

	public void addFollow(Follow follow) {
		follows.add(follow);
		notifyDataSetChanged();
	}
	
	public void addFollows(List<Follow> follows) {
		this.follows.addAll(follows);
		notifyDataSetChanged();
	}
	
	public void clearFollows() {
		follows.clear();
		notifyDataSetChanged();
	}

	/**
	 * position must lie in 0..getCount()-1, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void removeFollow(int position) {
		follows.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return follows.size();
	}

	@Override
	public Object getItem(int position) {
		return getFollow(position);
	}

	public Follow getFollow(int position) {
		return follows.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The uid string must be numeric; for example "1024" yields id 1024, while a non-numeric
		// uid throws NumberFormatException.
		return Long.parseLong(follows.get(position).uid);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Follow follow = getFollow(position);
		
		FollowHolder holder;
		
		if (convertView == null) {
			// Inflating with a null parent means the layout params of the item's root in the XML
			// are ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.follow_list_item, null);
			holder = new FollowHolder(convertView);
		} else {
			// A reused view carries the holder that FollowHolder's constructor stored with setTag.
			holder = (FollowHolder) convertView.getTag();
		}
		
		bindFollow(follow, holder, position);
		
		return convertView;
	}
	
	private void bindFollow(final Follow follow, final FollowHolder holder, final int position) {
		
		holder.userNameView.setText(follow.uname);
		holder.fansCountView.setText(String.format(context.getResources().getString(R.string.fans_count),follow.fans));
		holder.followCountView.setText(String.format(context.getResources().getString(R.string.follow_count),follow.follow));

		// follow.uid must not be null, since equals is called on it.
		if (follow.uid.equals(myUid)) {
			// Hidden for the signed-in user; other rows set it back to visible.
			holder.followButton.setVisibility(View.GONE);
		} else {
			holder.followButton.setVisibility(View.VISIBLE);
			// state is a numeric string: any positive value counts as followed, and zero or a
			// negative value as not followed. A non-numeric value throws NumberFormatException.
			if (Integer.parseInt(follow.state) > 0) {
				holder.followButton.setText(R.string.already_follow);
				holder.followButton.setBackgroundResource(R.drawable.bang_btn_remove);
				holder.followButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						followClicked = true;
						// Both listeners re-read state when clicked, so the request sent matches
						// the current state even if this row has not been rebound yet.
						if (Integer.parseInt(follow.state) > 0) {
							unfollow(follow, holder);
						} else {
							follow(follow, holder);
						}
					}
				});
			} else {
				holder.followButton.setBackgroundResource(R.drawable.bang_btn_add);
				holder.followButton.setText(R.string.not_follow);
				holder.followButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						followClicked = true;
						if (Integer.parseInt(follow.state) > 0) {
							unfollow(follow, holder);
						} else {
							follow(follow, holder);
						}
					}
				});
			}
		}

		// The default avatar is also passed to the loader as placeholder and failure image, so a
		// reused row never keeps the previous user's picture.
		holder.avatarView.setBackgroundResource(R.drawable.bang_icon_avatar_default);
		imageLoader.displayImage(follow.getAvatarUrlById(avatarSize), holder.avatarView, R.drawable.bang_icon_avatar_default, R.drawable.bang_icon_avatar_default);

		BangActions.setVipLevelIcon(holder.vipView, follow.vipgrade);

	}
    private void follow(final Follow follow, final FollowHolder holder)
    {
        RequestParams params = new RequestParams();
        params.put("uid", follow.uid);

        // Only the JSONObject success callback is overridden, so a failed request leaves the row's
        // state and button unchanged.
        ApiClient
                .get(ApiUrls.followAddUrl(), params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            // Only a state of exactly 1 counts as success; a missing or
                            // non-integer key throws JSONException, which is only printed.
                            if (response.getInt("state") == 1) {
                                // holder may be reused by another row by the time the reply
                                // arrives, so the rows are rebound from the new state instead.
								follow.state = "1";
								notifyDataSetChanged();
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }
    private void unfollow(final Follow follow, final FollowHolder holder)
    {
        RequestParams params = new RequestParams();
        params.put("uid", follow.uid);
        params.put("isbrk", "0");

        // Mirrors follow, but calls the delete URL, sends isbrk as "0" and sets state to "0" on
        // success.
        ApiClient.get(ApiUrls.followDeleteUrl(), params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // Any reply state other than 1 leaves the row showing as followed.
                    if (response.getInt("state") == 1) {
						follow.state = "0";
						notifyDataSetChanged();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

        });
    }
	/**
	 * Caches the row's child views so findViewById runs once per inflated view and not on every
	 * bind.
	 */
	static class FollowHolder {
		public TextView fansCountView;
		public TextView followCountView;
		public TextView userNameView;
		public TextView followButton;
		public ImageView avatarView;
		public ImageView vipView;

		public FollowHolder(View v) {
			fansCountView = (TextView) v.findViewById(R.id.tvFansCount);
			followCountView = (TextView) v.findViewById(R.id.tvFollowCount);
			userNameView = (TextView) v.findViewById(R.id.tvName);
			// The follow button is a TextView with id collect; bindFollow sets its text,
			// background, visibility and click listener on every bind.
			followButton = (TextView) v.findViewById(R.id.collect);
			avatarView = (ImageView) v.findViewById(R.id.imgUserIcon);
			vipView = (ImageView) v.findViewById(R.id.vipLevel);
			// Storing the holder as the tag is what lets getView recover it when the list hands
			// back a recycled view.
			v.setTag(this);
		}
	}
}
