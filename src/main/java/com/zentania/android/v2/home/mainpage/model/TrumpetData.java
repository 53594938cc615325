/*
 * Holds one banner line: its text, link, order, visibility and id.
 */
package com.zentania.android.v2.home.mainpage.model;

public class TrumpetData {

    public String text;
    public int sortIndex;
    public boolean visible;
    public int trumpetId;
    public String link;
}
