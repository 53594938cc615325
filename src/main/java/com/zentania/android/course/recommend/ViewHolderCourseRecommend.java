/*
 * Binds a recommended course to a list row. The constructor binds the row's views with
 * ButterKnife, and each bindData call fills in the title, lecturer, sign-up count and price, then
 * loads the cover image asynchronously. Once the image arrives, its pixel size is compared with
 * the view's layout size to choose between stretching and cropping it. Image options and price
 * colour come from the config's second style.
 */
package com.zentania.android.course.recommend;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.util.MoneyFormatter;
import com.zentania.android.pojo.CourseRecommend;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.course.recommend_pro.CourseRecommendConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ViewHolderCourseRecommend<DT extends CourseRecommendItem, PM extends CourseRecommendConfig> extends BaseViewHolder<DT, PM> {
	
	@BindView(R.id.image)
	ImageView image;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.summary)
	TextView summary;
	@BindView(R.id.number)
	TextView number;
	@BindView(R.id.price)
	TextView price;
	
	protected String freeText;
	
	/**
	 * Read from the adapter's shared counter when this class is initialized, and the counter then
	 * advances, so this row type gets its own number.
	 */
	public static final int VIEW_TYPE = DataAdapter.nextViewType++;
	
	public ViewHolderCourseRecommend(View itemView, PM config) {
		super(itemView, config);
		ButterKnife.bind(this, itemView);
		// Looked up once per holder and reused on every bind as the default price text.
		freeText = itemView.getResources().getString(R.string.free);
	}

	public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.item_course_recommend, parent, false);
	}
	
	@Override
	public void bindData(final DT item) {
		super.bindData(item);
		
		// If either the wrapper or its course is null, nothing is set, so the row keeps whatever
		// the previous bind showed.
		CourseRecommendData dataHolder = item.getDataCourseRecommend();
		if (dataHolder != null) {
			CourseRecommend data = dataHolder.courseRecommend;
			if (data != null) {
				// Only completion is handled, because the scale type depends on the bitmap's size,
				// which is known only after loading.
				ImageLoader.getInstance().displayImage(data.image, image, config.getStyle2().imageOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						applyImageScaleType(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				title.setText(data.title);
				summary.setText(itemView.getContext().getString(R.string.class_lecturer, data.lecturer));
				number.setText(itemView.getContext().getString(R.string.number_of_sing_up_people, data.numbers));
				String priceStr = freeText;
				// A zero or negative price hides the price view, while a positive price gets its
				// text from the payment mode.
				if (data.price > 0) {
					if (data.payment_mode.equals("third")) {
						priceStr = TextUtils.concat("\uffe5", MoneyFormatter.formatPrice(data.price)).toString();
					} else if (data.payment_mode.equals("gold")) {
						priceStr = TextUtils.concat(String.valueOf(data.price), "元宝").toString();
					}
					price.setVisibility(View.VISIBLE);
					price.setText(priceStr);
					price.setTextColor(config.getStyle2().priceColor);
				} else {
					price.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 根据图片尺寸，设置对应的 ScaleType
	 */
	protected void applyImageScaleType(Bitmap loadedImage) {
		if (loadedImage != null) {
			ViewGroup.LayoutParams params = image.getLayoutParams();
			int imageViewWidth = params.width;
			int imageViewHeight = params.height;
			int intrinsicWidth = loadedImage.getWidth();
			int intrinsicHeight = loadedImage.getHeight();
			// The image is stretched only when it is at most twice the view's layout size on both
			// axes. For a 100x80 view, a 200x160 bitmap uses FIT_XY and a 201x160 one is cropped.
			// Match-parent and wrap-content sizes are negative, so those views always crop.
			if (intrinsicWidth <= imageViewWidth * 2 && intrinsicHeight <= imageViewHeight * 2) {
				image.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}

}
