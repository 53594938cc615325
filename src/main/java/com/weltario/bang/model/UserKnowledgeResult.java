package com.weltario.bang.model;

import java.util.List;

/**
* 功能：知识列表
*/
public class UserKnowledgeResult extends RestGetResult{
    public List<UserKnowledgeItem> objects;

    public static class UserKnowledgeItem {
        public long id;
        public String key;
        public String update_time;
        public String create_time;
        /**
         * Boolean objects rather than primitives, so a key missing from the JSON stays null
         * instead of becoming false.
         */
        public Boolean is_collected;
        public Boolean is_voted;
        public KnowledgeResult.KnowledgeItem knowledge;
        public String resource_uri;
    }

    public static class UserKnowledgeItemArray {
        // 日期头
        public String timeHeader;
        public List<UserKnowledgeItem> items;
    }

}
