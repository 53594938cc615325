/*
 * Binds one course search result into a list row: cover image, highlighted title, time text,
 * current price and struck-through original price. The constructor binds the views through
 * ButterKnife and forwards row clicks to the config's callbacks. bindItem fills the views on every
 * bind and returns without touching them when the item's data or its course part is null. The
 * cover's scale type is chosen from the image load outcome.
 */
package com.zentania.android.ui.search.course;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.CommonUiUtil;
import com.zentania.android.classroom.pojo.SCourseSearchV2;
import com.zentania.android.pojo.SCourseSearch;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.ui.search.component.CourseSearchViews;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class VHCourseSearch extends ItemHolder<CourseSearchViews.CourseSearchItem, CourseSearchViews.CourseSearchConfig> {


    @BindView(R.id.image)
    public ImageView image;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.summary)
    public TextView desc;
    @BindView(R.id.price)
    public TextView price;
    @BindView(R.id.originPrice)
    public TextView originPrice;

    public VHCourseSearch(View itemView, CourseSearchViews.CourseSearchConfig environment) {
        super(itemView, environment);
        ButterKnife.bind(this, this.itemView);
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when there is no environment. getAdapterPosition is read at
                // click time, so it gives the row's current position rather than its position at
                // construction.
                if (VHCourseSearch.this.environment != null) {
                    VHCourseSearch.this.environment.callbacks.onItemClick4(getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void bindItem(CourseSearchViews.CourseSearchItem item) {
        super.bindItem(item);
        final SCourseSearch courseSearchDataData = item.getCourseSearchDataData();
        // On a null data or course part the views keep whatever text and image they last held.
        if (courseSearchDataData != null) {
            final SCourseSearchV2 courseSearchV2 = courseSearchDataData.courseSearchV2;
            if (courseSearchV2 != null) {
                // Scale type is set only in the listener callbacks, so until one fires the view
                // keeps the scale type from its previous bind.
                ImageLoader.getInstance().displayImage(courseSearchV2.cover, image, CommonUiUtil.defaultImageOptions(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                // A failed load centres the view's content instead of cropping it.
                                image.setScaleType(ImageView.ScaleType.CENTER);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // Completion with an empty cover URL is centred like a failure;
                                // only a real cover is cropped to fill the view.
                                if (TextUtils.isEmpty(courseSearchV2.cover)) {
                                    image.setScaleType(ImageView.ScaleType.CENTER);
                                } else {
                                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                // The name may carry the red font markup added by the presenter, so it is parsed
                // as HTML to show the highlight.
                title.setText(Html.fromHtml(courseSearchV2.name));
                desc.setText(courseSearchDataData.getSearchShowTime());
                // Visibility and text are set on every bind, so a reused row never keeps the
                // previous course's price state.
                price.setVisibility(courseSearchV2.isShowPrice() ? View.VISIBLE : View.GONE);
                price.setText(courseSearchV2.getPriceText());
                originPrice.setVisibility(courseSearchV2.isShowOriginPrice() ? View.VISIBLE : View.GONE);
                originPrice.setText(courseSearchV2.getOriginPriceText());
                // Strike-through is added to the existing paint flags, so other flags such as
                // anti-aliasing are kept on this view.
                originPrice.getPaint().setFlags(originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }
}
