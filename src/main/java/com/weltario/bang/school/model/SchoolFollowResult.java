/*
 * Maps a followed-schools list: paging meta plus school records, each carrying counts, tag threads
 * with their statistics, and a rating. convertToSchool turns a record into the home screen's
 * School model. getSummary falls back on that model to build a summary when the server sent none.
 */
package com.weltario.bang.school.model;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.model.HomeTargetSchoolResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolFollowResult {
    public Metadata meta;
    public List<SchoolDetail> objects;

    public static class Metadata{
        public int total;
        public int offset;
        public int limit;
    }

    public static class SchoolDetail{
        public int id;
        public String name;
        public List<String> entrances;
        public String background;
        public int votes;
        public List<TagThread> tags;
        public String summary;
        @SerializedName("total_reviews")
        public int totalReviews;
        public int reviews;
        public int total;
        public int count;
        public int follows;
        @SerializedName("news")
        public int newsCount;
        @SerializedName("latest_news")
        public int newsUpdateCount;
        public int covers;
        public float level;
        @SerializedName("is_show_level")
        public boolean isShowLevel;

        /**
         * Builds a fresh School on each call and renames fields as it goes. background becomes
         * logo, and total and count become the discussion count and its update count. totalReviews
         * and reviews become the mark counts, and covers becomes the photo update count. votes,
         * tags, level and isShowLevel are not carried over.
         */
        public HomeTargetSchoolResult.School convertToSchool(){
            HomeTargetSchoolResult.School school = new HomeTargetSchoolResult.School();
            school.logo = background;
            school.id = id;
            school.name = name;
            school.discussCount = total;
            school.discussUpdateCount = count;
            school.markCount = totalReviews;
            school.markUpdateCount = reviews;
            school.follows = follows;
            school.photoUpdateCount = covers;
            school.newsUpdateCount = newsUpdateCount;
            school.newsCount = newsCount;
            return school;
        }

        /**
         * Caches the built summary in the field, so later calls skip the conversion; if the built
         * text is also empty, the next call builds it again.
         */
        public String getSummary(Context context) {
            if (TextUtils.isEmpty(summary))
                summary = convertToSchool().getSummary(context);
            return summary;
        }
    }

    public static class TagThread{
        public long create_time;
        public String title;
        public int id;
        public long update_time;
        @SerializedName("json")
        public Sundry sundry;
        public String summary;
        public int type;
    }

    public static class Sundry{
        public int heats;
        public int views;
        public int digest;
        public int likes;
        public int replies;
    }
}
