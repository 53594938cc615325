/*
 * Builds and holds the Universal Image Loader display options, pixel sizes and click listeners
 * that list rows read when binding images and handling taps. attach calls the parent attach first,
 * then reads dimensions through the inherited resources and builds options through the context
 * cast to BaseActivity. The getters for advertise images, section clicks and expand clicks hand
 * back fields as they stand, so the options stay null until attach runs and the listeners stay
 * null until assigned from outside.
 */
package com.zentania.android.base.legacy;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.base.BaseListView;
import com.zentania.android.home.model.MonthAttentionResult;
import com.zentania.android.recyclerview.DefaultRecyclerEnvironment;
import com.zentania.android.recyclerview.ExpandClickListener;
import com.zentania.android.recyclerview.advertise.AdvertiseImageProvider;
import com.zentania.android.recyclerview.section.SectionClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.evnera.develop.storage.CacheStore;

public class ImageOptionsHolder extends DefaultRecyclerEnvironment implements BaseListView, AdvertiseImageProvider {

	public DisplayImageOptions avatarOptions;
	public DisplayImageOptions bangOptions;
	public DisplayImageOptions monthOptions;
	public DisplayImageOptions loadingOptions;
	public DisplayImageOptions emptyOptions;

	public int recommendSize;
	public int avatarSize;

	public SectionClickListener section;
	public ExpandClickListener items;

	/**
	 * Not touched by attach; stays null until assigned from outside.
	 */
	public CacheStore.Reservoir<MonthAttentionResult.ColumnAttention, String> columnAttentions;

	@Override
	public void attach(Context context) {
		super.attach(context);

		// Throws ClassCastException if the context passed in is not a BaseActivity.
		BaseActivity activity = (BaseActivity) context;
		avatarSize = resources.getDimensionPixelSize(R.dimen.avatar_size);
		avatarOptions = activity.buildRoundedDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, avatarSize, avatarSize).build();

		recommendSize = resources.getDimensionPixelSize(R.dimen.community_module_recommend_high);
		// Border width is zeroed only after the avatar options are built, so avatars use whatever
		// border width the activity already had, while the recommend icons get none.
		activity.setBorderWidth(0);
		bangOptions = activity.buildRoundedDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, recommendSize, recommendSize).build();

		loadingOptions = activity.buildDisplayOptions(R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2).build();

		int monthIconSize = resources.getDimensionPixelSize(R.dimen.month_attention_icon);
		// Set to zero again before the month icon options are built, so those are built with no
		// border either.
		activity.setBorderWidth(0);
		monthOptions = activity.buildRoundedDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default, monthIconSize, monthIconSize).build();

		emptyOptions = activity.buildDisplayOptions(0, 0, 0).build();
	}

	@Override
	public DisplayImageOptions getImageOptions() {
		return loadingOptions;
	}

	@Override
	public SectionClickListener getClickListener() {
		return section;
	}

	@Override
	public ExpandClickListener getExpandClickListener() {
		return items;
	}

}
