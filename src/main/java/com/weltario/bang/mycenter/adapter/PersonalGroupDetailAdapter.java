/*
 * Binds group list entries into recycled `list_groups_item` rows for a list adapter whose items
 * come from the `ArrayAdapter` superclass. A row is inflated once, and its `GroupDetailViewHolder`
 * is stored as the view tag and read back on reuse. Each bind hides the time, new-message and
 * status views and loads a square icon at the list icon size. It flags role 0 with a drawable
 * beside the title, and for joined groups it shows a gray "joined" badge. Title and summary are
 * anchored left of that badge, with a margin, whenever it is visible.
 */
package com.weltario.bang.mycenter.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.mycenter.model.UserJoinedGroupchatListResult;
import com.weltario.bang.util.ImageUrlHelper;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.evnera.develop.log.Logger;

public class PersonalGroupDetailAdapter extends ArrayAdapter<UserJoinedGroupchatListResult.GroupListItem> {

    private Context context;
    private DisplayImageOptions imageOptions;

    public PersonalGroupDetailAdapter(Context context, DisplayImageOptions imageOptions) {
        this.context = context;
        this.imageOptions = imageOptions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupDetailViewHolder holder = null;
        // The holder constructor tags the new view with itself, so a recycled `convertView` yields
        // the same holder through `getTag()`.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_groups_item, null);
            holder = new GroupDetailViewHolder(convertView);
        } else {
            holder = (GroupDetailViewHolder) convertView.getTag();
        }

        // The holder can only be null if the supplied view carries no tag. The row is then
        // returned untouched apart from the log entry.
        if (holder == null) {
            Logger.error("PersonalGroupDetailAdapter", "___getView holder is null");
        } else {
            // These three views are always hidden for this list, and they are reset on every bind
            // because a recycled row may come from a layout state where they were shown.
            holder.time.setVisibility(View.GONE);
            holder.newMessage.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            // If the item is null, only the visibility resets above apply, and text, icon and
            // badge keep whatever the recycled row last displayed.
            UserJoinedGroupchatListResult.GroupListItem item = getItem(position);
            if (item != null) {
                // The icon URL is rebuilt for a square of `list_icon_size` pixels, so the loader
                // requests an image at the size actually drawn.
                int iconSize = context.getResources().getDimensionPixelSize(R.dimen.list_icon_size);
                String iconUrl = ImageUrlHelper.getInstance(context).buildResizedUrl(item.icon, iconSize, iconSize);
                ImageLoader.getInstance().displayImage(iconUrl, holder.icon, imageOptions);

                holder.title.setText(item.natural_name);
                // Role 0 puts the master drawable at the right end of the title. Any other role
                // clears all compound drawables, so a reused row does not keep the mark.
                if (item.role == 0) {
                    holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bang_icon_group_master, 0);
                } else {
                    //隐藏方块
                    holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // For example, 12 current and 50 maximum users show as "12/50".
                holder.members.setText(item.current_users + "/" + item.max_users);
                holder.summary.setText(item.descr);
                // When not joined, the join layout is hidden and the layout rules added to
                // summary and title in the other branch are cleared for a recycled row.
                if (!item.is_join) {
                    holder.joinLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.summary.getLayoutParams();
                    params.addRule(RelativeLayout.LEFT_OF, 0);
                    params.rightMargin = 0;
                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.titleLayout.getLayoutParams();
                    titleParams.addRule(RelativeLayout.LEFT_OF, 0);
                    titleParams.rightMargin = 0;
                } else {
                    // The badge text, colour, 12sp size and gray background are set on every
                    // joined bind, so a reused row always shows the same joined styling.
                    holder.join.setText(R.string.group_status_joined);
                    holder.join.setTextColor(0xFF888888);
                    holder.join.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    holder.join.setBackgroundResource(R.drawable.shape_button_gray);
                    holder.joinLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.summary.getLayoutParams();
                    // The casts require `summary` and `titleLayout` to sit in a `RelativeLayout`,
                    // and `joinLayout` to have an id. Anchoring both views left of the badge with
                    // a right margin keeps their text from running under it.
                    params.addRule(RelativeLayout.LEFT_OF, holder.joinLayout.getId());
                    params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.group_content_right_margin);
                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.titleLayout.getLayoutParams();
                    titleParams.addRule(RelativeLayout.LEFT_OF, holder.joinLayout.getId());
                    titleParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.group_content_right_margin);
                }
            }
        }

        return convertView;
    }

    /**
     * Looks up the row's child views once per inflated row so later binds skip `findViewById`.
     */
    public static class GroupDetailViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView members;
        public EmojiconTextView summary;
        public TextView join;
        public TextView time;
        public TextView newMessage;
        public ImageView status;

        public View titleLayout;
        public View joinLayout;

        public GroupDetailViewHolder(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            members = (TextView) itemView.findViewById(R.id.members);
            summary = (EmojiconTextView) itemView.findViewById(R.id.summary);
            titleLayout = itemView.findViewById(R.id.title_layout);
            joinLayout = itemView.findViewById(R.id.join_layout);
            join = (TextView) itemView.findViewById(R.id.join);
            time = (TextView) itemView.findViewById(R.id.time);
            newMessage = (TextView) itemView.findViewById(R.id.newMessage);
            status = (ImageView) itemView.findViewById(R.id.status);

            // Tagging the row here is what lets `getView` recover this holder when the view is
            // recycled.
            itemView.setTag(this);
        }
    }
}
