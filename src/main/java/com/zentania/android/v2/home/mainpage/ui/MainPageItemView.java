/*
 * Gathers tracking, advertising and the image and topic option providers into one type. It adds
 * getter and setter pairs for the help and guide click listeners, so row holders can fetch
 * listeners and options from a single object.
 */
package com.zentania.android.v2.home.mainpage.ui;

import android.view.View;

import com.zentania.android.recyclerview.advertise_pro.AdvertiseView;
import com.zentania.android.analytics.TrackerProvider;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeCourseList;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeTopic;

public interface MainPageItemView extends TrackerProvider, AdvertiseView, VHHomeCourseList.ImageOptionsProvider, VHHomeTopic.TopicOptionsProvider {

    void setHelpClickListener(View.OnClickListener helpClickListener);

    View.OnClickListener getHelpClickListener();

    void setGuideClickListener(View.OnClickListener helpGuideListener);

    View.OnClickListener getGuideClickListener();

}
