/*
 * Plain model of a label group holding its id, display name, subscription and read-only flags,
 * category name and type; toMyLabelGroup in the Gson-mapped LabelGroup fills it.
 */
package com.zentania.android.model;

public class LabelGroup {

    public static final String TYPE_HOME = "home";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_TAG = "tags";

    public int id;

    public String name;

    public boolean isSubscribed;

    public boolean isReadOnly;

    public String categoryName;
    public String type;
}
