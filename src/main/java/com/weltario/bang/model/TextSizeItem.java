/*
 * Font sizes for thread text and chat, each set as a fixed base plus an increment.
 */
package com.weltario.bang.model;

public class TextSizeItem {
    public int threadTitleTextSize = 18;
    public int threadContentTextSize = 16;
    public int threadQuoteTextSize = 14;
    public int chatTextSize = 16;


    /**
     * 设置帖子字体的大小，默认是x:18,y:16,z:14
     *
     * @param magnification 字号增量
     */
    public void setThreadUpdate(int magnification) {
        // Not cumulative: an increment of 2 gives 20, 18 and 16, and calling again with 2 gives
        // the same sizes.
        threadTitleTextSize = 18 + magnification;
        threadContentTextSize = 16 + magnification;
        threadQuoteTextSize = 14 + magnification;
        toString();

    }

    /**
     * 设置群组字体的大小，默认是16
     *
     * @param magnification 字号增量
     */
    public void setChatUpdate(int magnification) {
        chatTextSize = 16 + magnification;
    }

    @Override
    public String toString() {
        // With the defaults this yields "18 16 14 16".
        String tmp = "";
        tmp += threadTitleTextSize + " " + threadContentTextSize + " " + threadQuoteTextSize + " " + chatTextSize;
        return tmp;
    }
}
