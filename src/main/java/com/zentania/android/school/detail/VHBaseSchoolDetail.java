/*
 * View holder for a school info header row, showing a logo, a name and a follow button. The
 * constructor wires the follow button to the adapter's header click listener and the name to its
 * nameClickListener. bindItem fills the widgets from the item's School data. setFollowState is
 * also called directly by SchoolDetailView.setLoading, outside of binding.
 */
package com.zentania.android.school.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class VHBaseSchoolDetail extends ItemViewHolder<SchoolDetailAdapter2> {


    @BindView(R.id.logo)
    protected ImageView logo;
    @BindView(R.id.name)
    protected TextView name;
    @BindView(R.id.buttonFollow)
    protected TextView buttonFollow;

    public VHBaseSchoolDetail(View itemView, SchoolDetailAdapter2 presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        // With a null adapter no click listeners are attached to the follow button or the name.
        if(presenter != null){
            buttonFollow.setOnClickListener(presenter.getHeaderClickListener());
            name.setOnClickListener(presenter.nameClickListener);
        }
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        // A null item or null data returns early and leaves the widgets showing whatever they held
        // before.
        if (item == null) {
            return;
        }
        School data = item.getData();
        if (data == null) {
            return;
        }
        setFollowState(data.followed);
        // A null or empty schoolName is shown as an empty string.
        name.setText(TextUtils.isEmpty(data.schoolName) ? "" : data.schoolName);
        // Options stay null unless the adapter has a schoolIconItem; ImageLoader then uses its
        // configured default options.
        DisplayImageOptions options = null;
        if(presenter != null && presenter.schoolIconItem != null){
            options = presenter.schoolIconItem.imageOptions;
        }
        ImageLoader.getInstance().displayImage(data.logoUrl, logo, options);
    }

    public void setFollowState(boolean followed) {
        // Text, colour and background switch together, so the followed and unfollowed looks never
        // mix.
        buttonFollow.setText(followed ? R.string.followed : R.string.follow);
        buttonFollow.setTextColor(itemView.getResources().getColor(followed ? R.color.text_C7 : R.color.text_C1));
        buttonFollow.setBackgroundResource(followed ? R.drawable.shape_button_followed : R.drawable.selector_button_follow);
    }
}
