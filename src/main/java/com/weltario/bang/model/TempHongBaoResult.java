/*
 * Result whose res holds share and event settings: text, URLs, and thread and forum ids.
 */
package com.weltario.bang.model;

// 里面是关于红包的相关数据
public class TempHongBaoResult extends Result {
    public HongBaoResult res;

    public static class HongBaoResult {
        public String miyu;//暗语
        /**
         * A Boolean, so an absent key stays null rather than false.
         */
        public Boolean is_open; // 是否允许用红包分享功能
        public String share_url;
        public String share_content;
        public String event_url;
        public long womai_thread_id;
        public long womai_forum_id;
        public long event_forum_id;
        public long event_thread_id;

    }
}
