/*
 * Shows the school summary row: a review count line and a star rating. It extends
 * VHBaseSchoolDetail and runs that class's bindItem first. It then reads the bound School, filling
 * the review text from reviewCount and the rating bar from rating. The star label and rating bar
 * are made visible on every bind; the review line appears only when there is at least one review.
 */
package com.zentania.android.school.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ListItem;
import com.evnera.develop.view.RatingBarView;

public class VHSchoolDetailInfo extends VHBaseSchoolDetail {

    public static final int viewType = DataAdapter.nextViewType++;
    @BindView(R.id.starLevel)
    TextView starLevel;
    @BindView(R.id.starView)
    RatingBarView starView;
    @BindView(R.id.commentCount)
    TextView commentCount;

    public VHSchoolDetailInfo(View itemView, SchoolDetailAdapter2 presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            School school = (School) item.getData();
            if (school != null) {
                // Resources come from the item view here, so formatting this text does not go
                // through the presenter.
                String countStr = itemView.getResources().getString(R.string.info_school_word_of_mouth,
                        school.reviewCount);
                commentCount.setText(countStr);
                // A count of 0 or less hides the line, although its text is still set.
                commentCount.setVisibility(school.reviewCount > 0 ? View.VISIBLE : View.GONE);
                // Visibility is set explicitly on each bind rather than left to the layout.
                starLevel.setVisibility(View.VISIBLE);
                // rating goes through DensityUtil.roundHalfUp before reaching the rating bar.
                starView.setRating(DensityUtil.roundHalfUp(school.rating));
                starView.setVisibility(View.VISIBLE);
            }
        }

    }

    public static VHSchoolDetailInfo create(LayoutInflater inflater, ViewGroup parent,
                                           SchoolDetailAdapter2 presenter) {
        View itemView = inflater.inflate(R.layout.item_school_detail_info, parent, false);
        return new VHSchoolDetailInfo(itemView, presenter);
    }
}
