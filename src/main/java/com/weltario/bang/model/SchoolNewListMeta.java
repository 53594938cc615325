/*
 * News list page: extends BangLabelGroupDetailResult.Meta with objects, a list of news items whose
 * snake-case JSON keys map to camel-case fields.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolNewListMeta extends BangLabelGroupDetailResult.Meta {

    public List<NewsListItem> objects;

    /**
     * One news entry with view, reply and like counts, its HTML body, a follow flag and an md5
     * string.
     */
    public static class NewsListItem {

        //发布时间
        @SerializedName("publish_date")
        public String publishDate;

        //新闻的来源
        @SerializedName("source_author")
        public String sourceAuthor;

        //图片
        public String image;

        //新闻id
        @SerializedName("news_id")
        public long newsId;

        //浏览数
        public int views;

        //标题
        public String title;

        //回复数
        public int discuss;

        //新闻的内容
        public String html;

        //点赞数
        public int likes;

        //学校ID
        @SerializedName("school_id")
        public long schoolId;

        //学校名称
        @SerializedName("school_name")
        public String schoolName;

        /**
         * Read as-is from the JSON; nothing here computes or checks it.
         */
        public String md5;

        //关注标志, true: 关注, false: 未关注
        public boolean follow;

    }
}
