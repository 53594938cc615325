/*
 * Plain data for one nested reply row: text, author and an expanded flag.
 */
package com.zentania.android.anonymous.detail;

public class CommentNestingItem {
    public String text;
    public String author;
    public boolean expanded;
}
