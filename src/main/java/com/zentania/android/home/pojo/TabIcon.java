/*
 * Plain string holder for a tab entry, with TYPE_QA as a fixed string constant next to the type
 * field.
 */
package com.zentania.android.home.pojo;

public class TabIcon {

    public static final String TYPE_QA = "wenda";

    public String type;

    public String icon;
    public String id;
    public String url;
    public String title;


}
