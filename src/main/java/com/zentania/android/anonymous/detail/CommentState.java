/*
 * Plain data for a comment's selection state, id and count.
 */
package com.zentania.android.anonymous.detail;

public class CommentState {
    public boolean selected;
    public long id;
    public int count;
}
