/*
 * Lets a host move to a page and read a page count.
 */
package com.weltario.bang.emoji;

public interface EmojiPageControl {
    void setCurrentPage(int page);

    int getPageCount();
}
