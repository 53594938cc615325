/*
 * Groups ChoicenessPush items into date sections for a sectioned list: groupPushes sorts the
 * backing list newest first, then buckets items by formatted push date, keeping section order in
 * sectionTitles and members in sectionItems. getGroupCount, getChildrenCount, getChild and both
 * view methods read those two structures, so they stay consistent only when changes go through
 * addPushes, which regroups, or clearAll. Group headers are plain TextViews styled from resource
 * values read in the constructor. Child rows hide the image, tag and summary when their text is
 * blank, and hide the summary when the title wraps to two lines.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltario.bang.R;
import com.evnera.develop.util.DateUtil;
import com.zentania.android.pojo.ChoicenessPush;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.widget.listview.SectionedListAdapter;
import com.evnera.develop.date.TimeFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoicenessPushAdapter extends SectionedListAdapter {


	private LayoutInflater inflater;
	private List<ChoicenessPush> pushes;
	private Context context;
	private DisplayImageOptions imageOptions;

	/**
	 * Maps each section title to its pushes; sectionTitles holds the same keys in display order.
	 */
	private Map<String, List<ChoicenessPush>> sectionItems = new HashMap<String, List<ChoicenessPush>>();
	private List<String> sectionTitles = new ArrayList<String>();
	private static final int itemLayoutResId = R.layout.list_item_choiceness_push_item;
	private int headerHeight;
	private int headerBackgroundColor;
	private int headerTitleMarginLeft;
	private int headerTitleMarginBottom;
	private int titleMarginTop;
	/**
	 * Text color of the section headers built in getGroupView.
	 */
	private int titleColor = Color.parseColor("#999999");

	public ChoicenessPushAdapter(Context context, List<ChoicenessPush> pushes, DisplayImageOptions imageOptions) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.imageOptions = imageOptions;
		this.pushes = pushes;
		// Grouping runs before the resource values are read; it sorts the passed list in place, so
		// the caller sees the new order.
		groupPushes();//给列表分组
		
		Resources res = this.context.getResources();
		//头部颜色
		headerBackgroundColor = res.getColor(R.color.body_header_layout);
		//头部高度
		headerHeight = res.getDimensionPixelSize(R.dimen.header_height_layout);
		//头部字体左边距
		headerTitleMarginLeft = res.getDimensionPixelSize(R.dimen.body_header_title_margin_left);
		//头部字体底边距
		headerTitleMarginBottom = res.getDimensionPixelSize(R.dimen.body_header_title_margin_bottom);
		//每栏目头部标题上边距
		titleMarginTop = res.getDimensionPixelSize(R.dimen.list_item_choiceness_title_margin_top);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Out-of-range group or child positions return null, which getChildView renders as a blank
		// row.
		if(sectionTitles.size() > groupPosition){
			String title = sectionTitles.get(groupPosition);
			List<ChoicenessPush> child = sectionItems.get(title);
			if(child != null && child.size() > childPosition && childPosition >= 0)
				return child.get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		//组的ID+孩子的ID
		return groupPosition + childPosition - 1;
	}

	@Override
	public int getGroupCount() {
		return sectionTitles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(sectionTitles.size() > groupPosition){
			String title = sectionTitles.get(groupPosition);
			List<ChoicenessPush> child = sectionItems.get(title);
			if(child != null)
				return child.size();
		}
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutResId, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChoicenessPush push = (ChoicenessPush) getChild(groupPosition,
				childPosition);
		if (push != null) {
			// A URL counts as present only when it is non-empty after trimming; the spacer below
			// the image is shown and hidden together with it.
			if(!TextUtils.isEmpty(push.imageUrl) && !TextUtils.isEmpty(push.imageUrl.trim())){
				holder.image.setVisibility(View.VISIBLE);
				holder.imagePaddingBottom.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(push.imageUrl.trim(), holder.image, imageOptions);
			}else{
				holder.image.setImageDrawable(null);
				holder.image.setVisibility(View.GONE);
				holder.imagePaddingBottom.setVisibility(View.GONE);
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.title.getLayoutParams();
			if(!TextUtils.isEmpty(push.tag) && !TextUtils.isEmpty(push.tag.trim())){
				holder.tag.setVisibility(View.VISIBLE);
				holder.tag.setText(push.tag.trim());
			} else {
				holder.tag.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(push.summary) && !TextUtils.isEmpty(push.summary.trim())){
				holder.summary.setVisibility(View.VISIBLE);
				holder.summary.setText(push.summary.trim());
			} else {
				holder.summary.setVisibility(View.GONE);
			}
			
			holder.title.setText(TextUtils.isEmpty(push.title) || TextUtils.isEmpty(push.title.trim()) ? "": push.title.trim());
			holder.title.setLayoutParams(lp);
			// A layout listener is added on every bind and removes itself after its first layout.
			holder.title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					// A title wrapped to exactly two lines hides the summary; the listener then
					// unregisters itself only if the observer is still alive, since removing from
					// a dead observer throws.
					if(holder.title.getLineCount() == 2) holder.summary.setVisibility(View.GONE);
					ViewTreeObserver observer = holder.title.getViewTreeObserver();
					if(observer.isAlive()) observer.removeGlobalOnLayoutListener(this);
				}
			});
			// Checks right away too, in case the title already reports a line count before the
			// next layout pass.
			if(holder.title.getLineCount() == 2) holder.summary.setVisibility(View.GONE);
		}else{
			// A missing push blanks the row, so a recycled view shows nothing stale.
			holder.image.setImageDrawable(null);
			holder.image.setVisibility(View.GONE);
			holder.summary.setText("");
			holder.tag.setVisibility(View.GONE);
			holder.title.setText("");
		}
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, View convertView,
			ViewGroup parent) {
		TextView header;
		// The header TextView is built and styled once per new view; later binds change only its
		// text and visibility.
		if(convertView == null){
			header = new TextView(context);
			header.setBackgroundColor(headerBackgroundColor);
			header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			header.setTextColor(titleColor);
			header.setIncludeFontPadding(false);
			header.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			header.setPadding(headerTitleMarginLeft, headerTitleMarginBottom, 0, headerTitleMarginBottom);
			header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView = header;
		}else
			header = (TextView)convertView;
		if(sectionTitles.size() > groupPosition){
			String title = sectionTitles.get(groupPosition);
			// An empty title, like an out-of-range group, hides the header.
			if(TextUtils.isEmpty(title)){
				header.setVisibility(View.GONE);
			}else{
				header.setVisibility(View.VISIBLE);
				header.setText(title);
			}
		}else{
			header.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void groupPushes() {
		// A null or empty list returns before clearing, so existing sections are kept as they
		// were.
		if(pushes == null || pushes.size() == 0) return;
		sectionItems.clear();
		sectionTitles.clear();
		//根据推送的时间倒序排列
		Collections.sort(pushes, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByDate((ChoicenessPush)lhs, (ChoicenessPush) rhs);
			}
			
			// Compares parsed pushDate with rhs against lhs, so later dates sort first; e.g.
			// pushes dated the 3rd and the 5th come out 5th, then 3rd.
			public int compareByDate(ChoicenessPush lhs, ChoicenessPush rhs) {
				if (lhs.equals(rhs)) {
					return 0;
				}else if(lhs == null)
					return -1;
				else if(rhs == null)
					return 1;

				Date lhsDate = TimeFormatUtil.parseDate(lhs.pushDate);
				Date rhsDate = TimeFormatUtil.parseDate(rhs.pushDate);
				
				return rhsDate.compareTo(lhsDate);
			};
		});
		// A title is added to sectionTitles when first met, so sections follow the sorted order of
		// their first item and items keep that order within each section; e.g. two pushes
		// formatting to the same title share one list.
		int len = pushes.size();
		for (int i = 0; i < len; i++) {
			ChoicenessPush item = pushes.get(i);
			if (item == null)
				continue;
			Date cst = DateUtil.parse(item.pushDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(cst);
			String title = TimeFormatUtil.formatDate(cst);
			if (sectionItems.containsKey(title)) {
				sectionItems.get(title).add(item);
			} else {
				List<ChoicenessPush> items = new ArrayList<ChoicenessPush>();
				sectionItems.put(title, items);
				items.add(item);
				sectionTitles.add(title);
			}
		}
	}

	/**
	 * 清空全部
	 */
	public void clearAll() {
		// Empties the backing list itself, which may be the same list object the caller passed in.
		if (pushes != null) {
			pushes.clear();
		}
		sectionItems.clear();
		sectionTitles.clear();
	}

	/**
	 * 添加数据
	 */
	public void addPushes(List<ChoicenessPush> pushes) {
		// New pushes are appended to the existing list, or adopted as the list when there was
		// none; regrouping then rebuilds every section from the full list, even when nothing was
		// added.
		if (pushes != null && pushes.size() > 0) {
			if (this.pushes != null) {
				this.pushes.addAll(pushes);
			} else {
				this.pushes = pushes;
			}
		}
		groupPushes();
	}

	static class ViewHolder{
		TextView title;
		TextView tag;
		TextView summary;
		ImageView image;
		View imagePaddingBottom;
		
		/**
		 * Tags the row with this holder so getChildView can reuse it for recycled views.
		 */
		public ViewHolder(View v){
			v.setTag(this);
			
			title = (TextView) v.findViewById(R.id.title);
			tag = (TextView) v.findViewById(R.id.tag);
			summary = (TextView) v.findViewById(R.id.summary);
			image = (ImageView) v.findViewById(R.id.image);
			imagePaddingBottom = v.findViewById(R.id.image_padding_bottom);
		}
	}
}
