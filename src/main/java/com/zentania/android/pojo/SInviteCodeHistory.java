/*
 * Turns one invite-code usage record into a styled list row that reads as the username, a fixed
 * phrase and the formatted usage time, with the name and time in their own colors and the whole
 * text padded and sized through a TextStyle.
 */
package com.zentania.android.pojo;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.util.TimeUtils;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.recyclerview.text.SpannableText;
import com.zentania.android.recyclerview.text.TextStyle;

public class SInviteCodeHistory {

    @SerializedName("is_used")
    public boolean isUsed;

    @SerializedName("used_time_ts")
    public int usedTimeTs;

    @SerializedName("username")
    public String username;

    @SerializedName("used_time")
    public String usedTime;

    /**
     * The username must be non-null, because its length sets the name span's end; the time shown
     * comes from the integer usedTimeTs, not from the usedTime string.
     */
    public DefaultListItem build(){
        TextStyle usedStyle=new TextStyle();
        Resources resources= BangApplication.getInstance().getResources();

        usedStyle.paddingLeft = usedStyle.paddingRight = 14;
        usedStyle.paddingTop = usedStyle.paddingBottom = 5;
        usedStyle.setTextSize(resources, R.dimen.text_T5);
        usedStyle.setColor(resources, R.color.text_C5);


        String time=TimeUtils.formatForumTime(usedTimeTs);
        SpannableStringBuilder builder=new SpannableStringBuilder();
        builder.append(username)
                .append(" 加入了真心话  ");

        // The offset is taken after the fixed phrase so that the grey span covers only the time;
        // with username "ann" the phrase adds 9 characters, so timeIndex is 12 and a 5-character
        // time spans 12 to 17.
        int timeIndex=builder.length();
        builder.append(time);

        ForegroundColorSpan nameSpan=new ForegroundColorSpan(Color.parseColor("#7591ad"));
        builder.setSpan(nameSpan,0,username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan timeSpan=new ForegroundColorSpan(Color.parseColor("#999999"));
        builder.setSpan(timeSpan,timeIndex,timeIndex+time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return SpannableText.ofSpannable(builder,usedStyle);
    }
}
