/*
 * Holds the appearance settings for course recommendation rows: the price text colours and the
 * image loader options, all filled in when a context is attached.
 */
package com.zentania.android.course.recommend_pro;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.base2.ItemPresenterImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class CourseRecommendStyle extends ItemPresenterImpl
{
    /**
     * Stays null unless the context given to setContext is a BaseActivity.
     */
    public DisplayImageOptions imageOptions;

    public int priceFreeColor; //免费课程的颜色

    public int priceColor;


    @Override
    public void setContext(Context context)
    {
        super.setContext(context);
        // super.setContext runs before these colour lookups, which read the inherited resources
        // field.
        priceFreeColor = resources.getColor(R.color.classroom_price_free);
        priceColor = resources.getColor(R.color.text_C2);
        if(context instanceof BaseActivity)
        {
            BaseActivity activity = (BaseActivity)context;
            // The same loading drawable is passed for all three images the builder takes.
            DisplayImageOptions.Builder builder = activity.buildDisplayOptions(R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2);
            imageOptions = builder.build();
        }
    }
}
