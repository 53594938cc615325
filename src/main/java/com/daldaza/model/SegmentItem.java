/*
 * Plain data holder for one segment tab; AppTitle.setSegmentItems URL-decodes its title to label
 * the tab.
 */
package com.daldaza.model;

public class SegmentItem {
    public String title;
    public String url;
    public String func;
}
