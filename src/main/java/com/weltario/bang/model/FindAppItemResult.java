/*
 * RestGetResult carrying a list of app entries in objects.
 */
package com.weltario.bang.model;

import java.util.List;

public class FindAppItemResult extends RestGetResult {

    /**
     * String constants kept beside the model; being static, Gson neither reads nor writes them.
     */
    public static final String CONSTANT_APP_KNOWLEDGE_UNIQUE = "everyday_knowledge";

    public static final String CONSTANT_APP_WEBVIEW_CONTAINS_CLOSE = "close";
    
    public static class FindAppItem {
        public int app_type;
        public String descr;
        public String icon;
        public int id;
        public Boolean is_new;
        public String name;
        public String resource_uri;
        public String unique;
        public String uri;
        /**
         * can_webview_nav starts as false, while the other Boolean flags stay null when the JSON
         * omits them.
         */
        public Boolean can_webview_nav = false;
        public Boolean is_ready;

    }

    public List<FindAppItem> objects;
}
