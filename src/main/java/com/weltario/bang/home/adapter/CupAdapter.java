/*
 * Binds home-screen cup entries to rows of one item layout, using an icon/text holder created for
 * the base holder adapter, which routes each row through bindData and then bindCup. Follow mode
 * and the follow click listener are adapter-wide state read on every bind, so changing them
 * affects rows as they are next bound.
 */
package com.weltario.bang.home.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.home.model.HomeCupResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.adapter.BaseHolderAdapter;
import com.evnera.develop.holder.IconTextHolder;
import com.evnera.develop.holder.ViewHolder;
import com.evnera.develop.storage.CacheStore;

public class CupAdapter extends BaseHolderAdapter {
	
	private View.OnClickListener followClickListener;
	protected boolean followMode;

		
	protected DisplayImageOptions imageOptions;
	protected CacheStore.Reservoir<HomeCupResult.HomeCup,String> converter;
	
	public CupAdapter(Context context, DisplayImageOptions imageOptions) {
		super(context);
		this.imageOptions = imageOptions;
	}

	public void setFollowClickListener(View.OnClickListener followClickListener) {
		this.followClickListener = followClickListener;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.item_home_targent_school;
	}

	@Override
	protected ViewHolder createHolder(View view) {
		return createIconTextHolder(view);
	}
	
	/**
	 * Overridable factory so subclasses can supply a holder subtype; bindData casts whatever it
	 * returns to IconTextHolder.
	 */
	protected IconTextHolder createIconTextHolder(View view) {
		return new IconTextHolder(view);
	}

	@Override
	protected void bindData(ViewHolder viewHolder, Object data, int position) {
		// Both casts throw ClassCastException if the holder or the data item is of another type.
		bindCup((IconTextHolder) viewHolder, (HomeCupResult.HomeCup) data, position);
	}

	protected void bindCup(IconTextHolder holder,  HomeCupResult.HomeCup cup, int position) {
		if(cup != null) {
			ImageLoader.getInstance().displayImage(cup.icon, holder.iconView, this.imageOptions);
			holder.nameView.setText(cup.title);
			// Tagging the button with its cup lets the single shared listener recover which cup
			// was clicked from the view.
			holder.buttonView.setTag(cup);
			holder.buttonView.setVisibility(followMode ? View.VISIBLE : View.GONE);
			// Setting null outside follow mode replaces any listener left on this button by an
			// earlier bind of the same view.
			holder.buttonView.setOnClickListener(followMode ? followClickListener : null);
			// In either mode a followed cup hides the button, and an unfollowed one gets the
			// follow label, since isFollowed is always false inside the else branches.
			if(followMode) {
				if(cup.isFollowed) {
					holder.buttonView.setVisibility(View.GONE);
				} else {
					holder.buttonView.setText(cup.isFollowed ? R.string.followed : R.string.follow);
				}
			} else {
				if(cup.isFollowed) {
					holder.buttonView.setVisibility(View.GONE);
				} else {
					holder.buttonView.setText(cup.isFollowed ? R.string.followed : R.string.follow);
				}
			}
			String summary = cup.getSummary(context);
			// A null or empty summary hides the view; otherwise the summary is parsed as HTML so
			// its markup renders as styled text.
			if(TextUtils.isEmpty(summary)) {
				holder.summaryView.setVisibility(View.GONE);
			} else {
				holder.summaryView.setVisibility(View.VISIBLE);
				holder.summaryView.setText(Html.fromHtml(summary), TextView.BufferType.SPANNABLE);
			}
		}
	}

	public void setConverter(CacheStore.Reservoir<HomeCupResult.HomeCup, String> converter) {
		this.converter = converter;
	}

	
	public void setFollowMode(boolean mode) {
		this.followMode = mode;
	}
}
