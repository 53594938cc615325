/*
 * Builds the item list for the bang tab from an optional advertise result and a BBSBangResult
 * holding followed and recommended bangs. getBBSBangData emits, in order, the ad items, a followed
 * section capped at 20 rows unless expanded, and a recommended section that is always present,
 * each closed by a divider. setExpandState records the expand button's text and open state, which
 * the next getBBSBangData call reads.
 */
package com.zentania.android.home.pojo;

import com.weltario.bang.bbs.model.BBSBangResult;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.CommunityBBSBangData;
import com.zentania.android.home.bbs.BangTabs;
import com.zentania.android.home.adapter.BangListAdapter;
import com.zentania.android.pojo.AdvertiseResult;

import java.util.ArrayList;
import java.util.List;

public class BBSBangTabResult {

	public static final String FOLLOW_TITLE_TYPE = "follow_title";

	public static final String RECOMMEND_TITLE_TYPE = "recommend_title";
	
	public BBSBangResult result;
	public AdvertiseResult advertiseResult;

	public String mExpand;
	public boolean mExpandIsOpen;

	public void setExpandState(String expandbtn, boolean isExpandOpen) {
		this.mExpand = expandbtn;
		this.mExpandIsOpen = isExpandOpen;
	}

	
	public List<BangTabs.BangItemData> getBBSBangData() {
		List<BangTabs.BangItemData> temp = new ArrayList<>();
		// One divider instance is added several times, so the list holds the same object at each
		// separator.
		BangTabs.BangItem divider = new BangTabs.BangItem(BangListAdapter.TYPE_DIVIDER);
		if(advertiseResult != null) {
			temp.addAll(advertiseResult.getBBSBangDataList());
			temp.add(divider);
		}

		// 我关注的帮
		if(result != null && result.bangResObject != null && result.bangResObject.myBangObject != null && result.bangResObject.myBangObject.list.size() > 0) {
			// The title carries the followed count, so 25 followed bangs give a title ending in
			// (25).
			BangTabs.BangSectionItem sectionItem = new BangTabs.BangSectionItem("我关注的帮(" + result.bangResObject.myBangObject.list.size() + ")", FOLLOW_TITLE_TYPE);
			sectionItem.setMoreVisible(false);
			temp.add(sectionItem);

			// show at most 20 unless expanded
			int maxIndex;
			// Example: 25 followed and collapsed gives 20 rows plus the expand item; once open,
			// all 25 rows plus the expand item, which then carries the open state.
			if(result.bangResObject.myBangObject.list.size() > 20 && ! mExpandIsOpen) {
				maxIndex = 20;
			} else {
				maxIndex = result.bangResObject.myBangObject.list.size();
			}
			
			for(int i = 0; i < maxIndex;i++) {
				Bang data = result.bangResObject.myBangObject.list.get(i);
				CommunityBBSBangData bangData = new CommunityBBSBangData(BangListAdapter.TYPE_COURSE);
				bangData.bbsBang = data;
				temp.add(bangData);
			}
			// add expand button
			
			if(result.bangResObject.myBangObject.list.size() > 20) {
				temp.add(new BangTabs.BangExpandItem(mExpand, mExpandIsOpen));
			}
			temp.add(divider);
		}
		// 推荐的帮
		BangTabs.BangSectionItem sectionItem = new BangTabs.BangSectionItem("推荐的帮", RECOMMEND_TITLE_TYPE);
		sectionItem.setMoreVisible(true);
		sectionItem.setMoreText("全部帮");
		temp.add(sectionItem);
		// Like the followed section, this checks result for null first. An empty list shows
		// an empty-state item instead.
		if(result != null && result.bangResObject != null && result.bangResObject.recommendBangObject != null && result.bangResObject.recommendBangObject.list.size() > 0)
		for(Bang data : result.bangResObject.recommendBangObject.list) {
			CommunityBBSBangData bangData = new CommunityBBSBangData(BangListAdapter.TYPE_LECTURE);
			bangData.bbsBang = data;
			temp.add(bangData);
		} else {
			// Also reached when result or either nested object is null, since the whole condition
			// is then false.
			temp.add(new BangTabs.BangItem(BangListAdapter.TYPE_EMPTY2));
		}
		
		temp.add(divider);
		return temp;
	}
}
