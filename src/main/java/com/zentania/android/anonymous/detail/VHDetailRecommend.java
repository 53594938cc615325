/*
 * Shows a recommendation row. bindItem reads a RecommendInfo from the list item and fills the
 * image, title and intro, and sets a tinted arrow beside the go hint. Views are bound once in the
 * constructor, and each bind only refreshes content. The image uses the presenter's reply image
 * options.
 */
package com.zentania.android.anonymous.detail;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.AnonDetailRecommendResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.graphics.BitmapCreator;

public class VHDetailRecommend extends ItemViewHolder<AnonDetailProvider> {
    /**
     * Taken from DataAdapter's shared counter at class initialization; CommentListAdapter matches
     * rows against this field.
     */
    public static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.recommendImage)  ImageView image;
    @BindView(R.id.title)           TextView  title;
    @BindView(R.id.goHint)          TextView  goHint;
    @BindView(R.id.intro)           TextView  intro;

    public VHDetailRecommend(View itemView, AnonDetailProvider presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
        // Runs after ButterKnife.bind; the row takes the presenter's click listeners.
        bindListeners();
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);

        // The cast expects the item to carry RecommendInfo data; null data leaves the views as an
        // earlier bind set them.
        final AnonDetailRecommendResult.RecommendInfo recommendInfo = (AnonDetailRecommendResult.RecommendInfo) item.getData();
        if (recommendInfo != null) {
            ImageLoader.getInstance().displayImage(recommendInfo.image, image, presenter.getReplyImageOptions());
            title.setText(recommendInfo.title);

            // The arrow is loaded again on every bind and passed through
            // BitmapCreator.tint with a fixed #BBBBBB tint.
            Drawable drawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.icon_arrow_right_blue, null);
            goHint.setCompoundDrawablesWithIntrinsicBounds(null, null, BitmapCreator.tint(drawable, ColorStateList.valueOf(Color.parseColor("#BBBBBB"))), null);
            intro.setText(recommendInfo.intro);
        }
    }

    public static VHDetailRecommend create(LayoutInflater inflater, ViewGroup parent, AnonDetailProvider presenter) {
        // Inflated without attaching to parent, since RecyclerView attaches each new row itself.
        return new VHDetailRecommend(inflater.inflate(R.layout.layout_anonymous_detail_recommend, parent, false), presenter);
    }
}
