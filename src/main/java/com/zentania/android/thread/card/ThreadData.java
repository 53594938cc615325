/*
 * Plain data holder with public text, flags, index, label and scale fields.
 */
package com.zentania.android.thread.card;

public class ThreadData {
    public String text;
    public int flags;
    public int index;
    public String label;
    public float scale;
}
