/*
 * Banner entry with a title, image and target uri, where uri_type selects the kind of target and
 * SCHOOL_COVER is one such type value; ScaleSize is a separate width and height pair.
 */
package com.weltario.bang.model;

public class ViewFlowItem
{
	public int    id;
	public String title;
	public String resource_uri;
	public int    ad_type;                 // 广告类別
	public String action;
	public String uri;                      // 广告轉向連接
	public int uri_type;                     // 轉向類別
	public String image;                 // 廣告圖片路徑
	public String end_time;                 // 廣告刪除時間

	public static final int SCHOOL_COVER = 110; // 轉向類別：小学初中高中頭圖

	public static class ScaleSize{
		public int width;
		public int height;
	}

}
