package com.zentania.android.home.main.guide;

/**
 * The new-user guide card of the home feed: its texts and what its button does
 * (1 pick a target school, 2 log in, 3 bind a phone, 4 open the cup contest).
 */
public class GuideViewData {

    public static final int ACTION_TARGET_SCHOOL = 1;
    public static final int ACTION_LOGIN = 2;
    public static final int ACTION_BIND_PHONE = 3;
    public static final int ACTION_CUP = 4;

    public String title;
    public String description;
    public String actionText;
    public int actionType;
}
