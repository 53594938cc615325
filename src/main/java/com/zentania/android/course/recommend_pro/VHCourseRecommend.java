/*
 * Renders one course recommendation in a list row. The holder is inflated from
 * item_course_recommend through create, and ButterKnife binds its views. bindItem then fills them
 * from the CourseRecommend carried by the list item. Image options and the price colour come from
 * the CourseRecommendStyle that the presenter supplies. Once a cover bitmap arrives, its size
 * decides how the image view scales it.
 */
package com.zentania.android.course.recommend_pro;

import android.content.res.Resources;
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
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.CourseRecommend;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 课程推荐
 */
public class VHCourseRecommend extends ItemViewHolder<CourseRecommendConfig>
{
    /**
     * Takes the adapter's shared counter value when the class is initialised and advances it, so
     * this type gets a number not given to any holder initialised earlier.
     */
    public final static int VIEW_TYPE = DataAdapter.nextViewType++;

    @BindView(R.id.image) ImageView image;

    @BindView(R.id.title) TextView title;

    @BindView(R.id.summary) TextView summary;

    @BindView(R.id.number) TextView number;

    @BindView(R.id.price) TextView price;

    protected String freeText;


    public VHCourseRecommend(View itemView, CourseRecommendConfig presenter)
    {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);

        // The free label is read once per holder rather than on every bind.
        freeText = itemView.getResources().getString(R.string.free);
        bindListeners();
    }

    @Override
    public void bindItem(int position, ListItem listItem)
    {
        // Returns early on a missing item or missing data, which leaves the views showing whatever
        // the previous bind put there.
        super.bindItem(position, listItem);
        if(listItem== null)
        {
            return;
        }
        CourseRecommend recommend = (CourseRecommend) listItem.getData();
        if(recommend== null)
        {
            return;
        }

        CourseRecommendStyle style = presenter.getStyle2();
        // The listener only reacts to a finished load; started, failed and cancelled loads leave
        // the scale type unchanged.
        ImageLoader.getInstance().displayImage(recommend.image, image, style.imageOptions, new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                adjustScaleType(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {

            }
        });
        title.setText(recommend.title);

        Resources resources = itemView.getResources();
        summary.setText(resources.getString(R.string.class_lecturer, recommend.lecturer));
        number.setText(resources.getString(R.string.number_of_sing_up_people, recommend.numbers));
        // Starts from the free label; a price of zero or less hides the price view instead of
        // showing it.
        String priceString = freeText;
        if(recommend.price > 0)
        {
            // A "third" payment mode gets a ￥ prefix and MoneyFormatter's formatting, while "gold"
            // shows the raw number followed by 元宝; for example, price 30 in gold mode shows 30元宝.
            if(recommend.payment_mode.equals("third"))
            {
                priceString = TextUtils.concat("￥", MoneyFormatter.formatPrice(recommend.price)).toString();
            }
            else if(recommend.payment_mode.equals("gold"))
            {
                priceString = TextUtils.concat(String.valueOf(recommend.price), "元宝").toString();
            }
            price.setVisibility(View.VISIBLE);
            price.setText(priceString);
            price.setTextColor(style.priceColor);
        }
        else
        {
            price.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses CENTER_CROP when the bitmap is more than twice the view's layout width or height,
     * and otherwise FIT_XY stretches it to the view. With a layout of 100x80, a 250x100 bitmap is
     * cropped (250 > 200). A 180x150 bitmap is stretched (180 ≤ 200, 150 ≤ 160).
     */
    protected void adjustScaleType(Bitmap loadedImage)
    {
        if(loadedImage != null)
        {
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            // Uses the sizes declared in the layout params, not the measured size of the view.
            int viewWidth = layoutParams.width;
            int viewHeight = layoutParams.height;

            int imageWidth = loadedImage.getWidth();
            int imageHeight = loadedImage.getHeight();

            if (imageWidth > viewWidth * 2 || imageHeight > viewHeight * 2) //最大允许放大2倍
            {

                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            else
            {
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }

    /**
     * Inflates without attaching the row to the parent, as list adapters need, then wraps the row
     * in a holder.
     */
    public static VHCourseRecommend create(LayoutInflater inflater, ViewGroup parent, CourseRecommendConfig presenter)
    {
        View itemView = inflater.inflate(R.layout.item_course_recommend, parent, false);
        return new VHCourseRecommend(itemView, presenter);
    }
}
