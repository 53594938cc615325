/*
 * Binds one activity entry of a list to a row with an icon, a title and an info text, using the
 * presenter's image display options. bindItem uses the activity's own image URL, or a forum
 * attachment URL built from its tid and aid when imgurl is empty. It shows showtpl with each "##"
 * widened into spaces. create inflates the row layout without attaching it to the parent and wraps
 * it.
 */
package com.zentania.android.home.community;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.home.model.ActivityResult;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VHActivity extends ItemViewHolder<AdvertiseHeaderHolder> {

    /**
     * Takes the next number from the shared counter when the class loads, giving it a view type
     * distinct from other holders that do the same.
     */
    public static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.activity_icon)
    ImageView activityIcon;

    @BindView(R.id.activity_name)
    TextView activityTitle;

    @BindView(R.id.activity_info)
    TextView activityInfo;

    public VHActivity(View itemView, AdvertiseHeaderHolder presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        bindListeners();
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            // The item's data is cast to ActivityResult.Activity; a null item or null data leaves
            // the row's views as they were.
            final ActivityResult.Activity activity = (ActivityResult.Activity) item.getData();
            if (activity != null) {
                ImageLoader.getInstance().displayImage(TextUtils.isEmpty(activity.imgurl) ? ApiUrls.forumAttachPng300Url(activity.tid, activity.aid) : activity.imgurl, activityIcon, presenter.displayOptions);
                activityTitle.setText(activity.title);
                // For example, "Free##Today" is shown as "Free      Today".
                activityInfo.setText(activity.showtpl.replaceAll("##", "      "));
            }
        }
    }

    public static VHActivity create(LayoutInflater inflater, ViewGroup parent, AdvertiseHeaderHolder presenter) {
        return new VHActivity(inflater.inflate(R.layout.list_community_activity_item, parent, false), presenter);
    }
}
