/*
 * Paged list of knowledge items as Gson maps them; each item is Serializable and Cloneable.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class KnowledgeResult extends RestGetResult {
    public List<KnowledgeItem> objects;

    public static class KnowledgeItem implements Serializable , Cloneable {

        public long id;
        public long user_knowledge_id;
        public String title;
        public String body;
        public String unique;
        public String display_date;
        public String image;
        public String url;
        public int max_choices;
        public int vote_count;
        public String resource_uri;
        @SerializedName("is_collected")
        public boolean isCollected = false;//收藏是否成功

        public String topic;
        /**
         * These defaults apply when a key is absent, because Gson builds items through the
         * implicit no-arg constructor.
         */
        public String count_down_time = "00:00:00";
        public boolean is_voted = false;//是否投票
        public boolean is_viewed = false;
        public int friend_vote_count;
        public boolean isUserKnowledge = false;//是否个人课程推荐
    }

}
