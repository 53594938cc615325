/*
 * Data model for an emoji pack list response: an error code and message, plus a result with a
 * total count and the pack list. Each pack holds server fields next to local download progress and
 * state flags, and packs are equal when their urls match.
 */
package com.weltario.bang.emoji.model;

import java.util.List;

public class EmojiResult {

    public int errcode;
    public String errmsg;
    public EmojiResultRes res;

    public static class EmojiResultRes {
        public int total;
        public List<EmojiPacket> list;
    }

    public static class EmojiPacket {
        public String descr;
        public int downloadProgress;
        public boolean isDownloading;

        public String url;
        public String cover;
        public String sales;
        public String name;
        public String price;
        public String file_size;
        public boolean is_buy = false;
        public String unique;
        public boolean isDownloaded = false;

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof EmojiPacket)) {
                return false;
            }
            EmojiPacket pkg = (EmojiPacket) obj;
            // Two packs that both have a null url count as equal.
            return pkg.url == null ? url == null : pkg.url.equals(url);
        }

    }

}
