/*
 * Shared per-list configuration handed to every home view holder. It carries image loading options
 * for banners, guide and recommend icons, avatars and exam series covers, plus click listeners
 * that HomeView fills in. The options are built only in setContext, and only when the context is a
 * BaseActivity; for any other context they stay null.
 */
package com.zentania.android.home.main;

import android.content.Context;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.home.main.viewholder.ViewHolderCollegeEntrance;
import com.zentania.android.home.model.MonthAttentionResult;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseViewItem;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class HomeViewData extends AdvertiseViewItem {
    //    banner的配置信息
    public RecyclerConfig bannerOptionsHolder;
    
    //  引导区域图标配置
    public RecyclerConfig guideOptionsHolder;
    //  推荐区域图标配置
    public RecyclerConfig recommendOptionsHolder;
    //  头像布局配置
    public RecyclerConfig avatarOptionsHolder;
    /**
     * Public hooks for the college entrance holder and a cache store for month attention columns;
     * neither is set in this class.
     */
    public ViewHolderCollegeEntrance.CollegeEntranceListener collegeEntranceData;

    public com.evnera.develop.storage.CacheStore.ObjectStore<MonthAttentionResult.ColumnAttention, String> monthAttentionData;

    
    public DisplayImageOptions defaultImageOptions;;
    public View.OnClickListener onGuideClickListener;
    public View.OnClickListener onCollegeClickListener;
    public View.OnClickListener onHelperClickListener;
    public View.OnClickListener onTodayHotClickListener;
    public DisplayImageOptions examSeriesImageOptions;
    
    @Override
    public void setContext(Context context) {
        super.setContext(context);
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;

            //banner条默认图标配置
            bannerOptionsHolder = new RecyclerConfig();
            // The banner uses the same loading drawable for all three arguments passed to
            // buildDisplayOptions.
            bannerOptionsHolder.imageOptions = activity.buildDisplayOptions(R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2).build();

            //引导区域图标
            guideOptionsHolder = new RecyclerConfig();
            // Guide icons are square, sized in pixels from the month attention icon dimension.
            final int iconSize = resources.getDimensionPixelSize(R.dimen.month_attention_icon);
            activity.setBorderWidth(0);
            guideOptionsHolder.imageOptions = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, iconSize, iconSize).build();
            
    // 推荐区域图标
            recommendOptionsHolder = new RecyclerConfig();
            // Here count holds the square icon size in pixels rather than an item count; the
            // avatar config below does the same.
            recommendOptionsHolder.count = resources.getDimensionPixelSize(R.dimen.community_module_recommend_high);
            // The activity's border width is set to 0 before the avatar-style builds. Nothing
            // resets it, so the avatar build below runs with the same setting.
            activity.setBorderWidth(0);
            recommendOptionsHolder.imageOptions = activity.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, recommendOptionsHolder.count, recommendOptionsHolder.count).build();
            
//            头像
            avatarOptionsHolder = new RecyclerConfig();
            avatarOptionsHolder.count = resources.getDimensionPixelSize(R.dimen.avatar_size);
            avatarOptionsHolder.imageOptions = activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, avatarOptionsHolder.count, avatarOptionsHolder.count ).build();

            defaultImageOptions = activity.buildDisplayOptions(0, 0, 0).build();
            
            examSeriesImageOptions = activity.buildDisplayOptions(R.drawable.ic_exam_series, R.drawable.ic_exam_series, R.drawable.ic_exam_series).build();
        }

    }
}
