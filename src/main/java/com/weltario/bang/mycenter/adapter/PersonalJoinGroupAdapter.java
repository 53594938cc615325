/*
 * Shows a capped preview of the user's joined groups, each row an icon loaded by the universal
 * image loader plus the group name. Because getCount limits the list to maxCount, getView only
 * ever asks for the first maxCount items, even when more are held.
 */
package com.weltario.bang.mycenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.mycenter.model.UserJoinedGroupchatListResult;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.log.Logger;

public class PersonalJoinGroupAdapter extends ArrayAdapter<UserJoinedGroupchatListResult.GroupListItem> {

    private Context context;
    private int maxCount;
    private DisplayImageOptions imageOptions;

    public PersonalJoinGroupAdapter(Context context, DisplayImageOptions imageOptions, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        this.imageOptions = imageOptions;
    }

    @Override
    public int getCount() {
        // Takes the smaller of the cap and the item count: with maxCount 3 and 5 items the list
        // shows 3 rows, with 2 items it shows 2, and a cap of zero shows none.
        return maxCount < mItems.size() ? maxCount : mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JoinGroupViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.personal_list_group_item, null);
            holder = new JoinGroupViewHolder(convertView);
        } else {
            holder = (JoinGroupViewHolder) convertView.getTag();
        }

        if (holder == null) {
            Logger.error("PersonalJoinGroupAdapter", "___getView holder is null");
        } else {
            UserJoinedGroupchatListResult.GroupListItem item = getItem(position);
            if (item != null) {
                // The icon URL is passed as is, without the resizing done in the group detail
                // list.
                ImageLoader.getInstance().displayImage(item.icon, holder.groupIcon, imageOptions);
                holder.groupName.setText(item.natural_name);
            }
        }

        return convertView;
    }

    /**
     * Caches the icon and name views and stores itself as the row's tag.
     */
    public static class JoinGroupViewHolder {
        public ImageView groupIcon;
        public TextView groupName;

        public JoinGroupViewHolder(View itemView) {
            groupIcon = (ImageView) itemView.findViewById(R.id.group_icon);
            groupName = (TextView) itemView.findViewById(R.id.group_name);
            itemView.setTag(this);
        }
    }
}
