/*
 * Lists live albums with a join button. Albums the user has joined come first, then those that
 * joinTool.check reports for the current user, then the rest. addAll sorts incoming items into
 * mItems and two side lists, then appends the side lists to mItems, the list the base ArrayAdapter
 * serves rows from. getView binds each row through AlbumViewHolder, which uses the same joinTool
 * and user id to choose between a join button and a joined or applied label. The user id is read
 * from the current user when the adapter is built, so a current user must exist by then.
 */
package com.weltario.bang.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.model.LiveAlbumList;
import com.weltario.bang.model.LiveAlbumList.LiveAlbumItem;
import com.weltario.bang.util.CommonUiUtil;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LiveAlbumAdapter extends ArrayAdapter<LiveAlbumItem> {

    private BaseActivity context;
    private final int layoutId = R.layout.list_video_album;
    private LayoutInflater inflater;
    private GroupJoinTool joinTool;

    /**
     * Scratch lists used only while addAll orders items; clear empties them along with mItems.
     */
    private List<LiveAlbumItem> joinableAlbums;
    private List<LiveAlbumItem> pendingAlbums;

    private String userId;

    public LiveAlbumAdapter(BaseActivity context) {
        this.context = context;
        joinableAlbums = new ArrayList<LiveAlbumList.LiveAlbumItem>();
        pendingAlbums = new ArrayList<LiveAlbumList.LiveAlbumItem>();
        inflater = LayoutInflater.from(context);
        joinTool = new GroupJoinTool(context);

        // Read once, so a later change of current user does not reach this adapter.
        userId = BangApplication.getInstance().getCurrentUser().uid;
    }

    @Override
    public void clear() {
        mItems.clear();

        joinableAlbums.clear();
        pendingAlbums.clear();

        notifyDataSetChanged();
    }


    @Override
    public boolean addAll(Collection<? extends LiveAlbumItem> items) {
        // mItems, pendingAlbums and joinableAlbums are all cleared here, so a second addAll
        // without clear() starts from an empty list.
        mItems.clear();
        pendingAlbums.clear();
        joinableAlbums.clear();
        // joined albums first, then pending applications, then joinable ones
        for (LiveAlbumItem item : items) {
            // For input A joined, B passing check, C neither, D joined, mItems ends as A, D, B, C;
            // order within each group follows the input.
            boolean isPendingJoin = joinTool.check(userId, item.name);
            if (item.joined || isPendingJoin) {
                // An item that is joined and also passes check counts only as joined.
                if (item.joined) {
                    mItems.add(item);
                } else {
                    pendingAlbums.add(item);
                }
            } else {
                joinableAlbums.add(item);
            }
        }

        mItems.addAll(pendingAlbums);
        mItems.addAll(joinableAlbums);

        notifyDataSetChanged();
        // Returns true whenever the input held at least one item; the previous contents were
        // dropped in either case.
        return !items.isEmpty();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new AlbumViewHolder(convertView, context);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // getItem reads from mItems, so positions follow the joined, pending, joinable order built
        // by addAll.
        LiveAlbumItem item = getItem(position);
        holder.bind(item, joinTool);

        return convertView;
    }

    static class AlbumViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView summary;
        private TextView payType;
        private TextView joinButton;
        private LinearLayout joinLayout;
        private ImageView joinStatus;
        private int followColor;
        private int summaryColor;
        private DisplayImageOptions imageOptions;
        private BaseActivity context;

        private Drawable goldIcon, thirdIcon;

        private LiveAlbumItem album;
        private String userId;

        public AlbumViewHolder(View v, BaseActivity context) {
            icon = (ImageView) v.findViewById(R.id.icon);
            title = (TextView) v.findViewById(R.id.title);
            summary = (TextView) v.findViewById(R.id.summary);
            payType = (TextView) v.findViewById(R.id.group_pay_type);
            joinButton = (TextView) v.findViewById(R.id.join);
            joinLayout = (LinearLayout) v.findViewById(R.id.join_layout);
            joinStatus = (ImageView) v.findViewById(R.id.join_status);

            this.context = context;
            // Colors, drawables and image options are resolved once per holder rather than on
            // every bind.
            imageOptions = CommonUiUtil.avatarImageOptions(context);
            summaryColor = context.getResources().getColor(R.color.group_list_item_summary);
            followColor = context.getResources().getColor(R.color.button_follow);

            goldIcon = context.getResources().getDrawable(R.drawable.bang_icon_gold_pay);
            // setCompoundDrawables draws a drawable within its current bounds, so each pay icon's
            // bounds are set here to its minimum size; without them the icon would not show.
            goldIcon.setBounds(0, 0, goldIcon.getMinimumWidth(), goldIcon.getMinimumHeight());
            thirdIcon = context.getResources().getDrawable(R.drawable.bang_icon_thrid_pay);
            thirdIcon.setBounds(0, 0, thirdIcon.getMinimumWidth(), thirdIcon.getMinimumHeight());

            userId = BangApplication.getInstance().getCurrentUser().uid;
            v.setTag(this);
        }

        public void bind(LiveAlbumItem item, GroupJoinTool joinTool) {
            album = item;
            ImageLoader.getInstance().displayImage(item.icon, icon, imageOptions);

            title.setText(item.natural_name);
            summary.setText(item.descr);

            // Only gold and third get an icon. An empty, null or other payment_mode clears it,
            // which also removes an icon left behind by a recycled row.
            if (TextUtils.isEmpty(item.payment_mode)) {
                title.setCompoundDrawables(null, null, null, null);
            } else if (item.payment_mode.equals("gold")) {
                title.setCompoundDrawables(null, null, goldIcon, null);
            } else if (item.payment_mode.equals("third")) {
                title.setCompoundDrawables(null, null, thirdIcon, null);
            } else {
                title.setCompoundDrawables(null, null, null, null);
            }

            boolean isJoinedGroup = item.joined;
            boolean isPendingApplyGroup = joinTool.check(userId, album.name);

            // An album that is neither joined nor reported by check gets the follow-styled join
            // button. Otherwise the button loses its background and takes the summary color, and
            // joined takes precedence over applied in the label.
            if (!isJoinedGroup && !isPendingApplyGroup) {
                joinButton.setTextColor(followColor);
                joinButton.setBackgroundResource(R.drawable.selector_button_follow);
                joinButton.setText(R.string.join);
            } else {
                // Color 0 is fully transparent, replacing the selector background a recycled row
                // may still carry.
                joinButton.setBackgroundColor(0);
                joinButton.setTextColor(summaryColor);

                if (isJoinedGroup) {
                    joinButton.setText(R.string.group_status_joined);
                } else {
                    joinButton.setText(R.string.group_status_applied);
                }
            }

        }
    }
}
