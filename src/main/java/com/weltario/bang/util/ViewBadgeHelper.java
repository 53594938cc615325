/*
 * Turns a TextView into a small badge. One method maps a user identity to a label and background
 * shape; the other maps a thread type to a label, text color and background. They differ in how
 * they hide: a null or UNKNOWN identity hides the badge, while an unhandled thread type leaves the
 * view as it was.
 */
package com.weltario.bang.util;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.UserItem;

public class ViewBadgeHelper {
    /**
     * Identity values that reach default leave visibility, text and background unchanged, so a
     * reused view can keep an earlier badge.
     */
    public static void setIdentityBadge(TextView badgeView, UserItem.UserIdentity identity) {
        if (identity == null) {
            badgeView.setVisibility(View.GONE);
        } else {
            switch (identity) {
                case UNKNOWN:
                    badgeView.setVisibility(View.GONE);
                    break;

                case DOYEN:
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(R.string.thread_ic_doyen);
                    badgeView.setBackgroundResource(R.drawable.shape_doyen);
                    break;

                case EXPERT:
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(R.string.thread_ic_expert);
                    badgeView.setBackgroundResource(R.drawable.shape_expert);
                    break;

                case TEACHER:
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(R.string.thread_ic_teacher);
                    badgeView.setBackgroundResource(R.drawable.shape_teacher);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A null threadType throws NullPointerException at the switch. Types other than the three
     * below leave the view, visibility included, as it was. Unlike setIdentityBadge, this method
     * also sets a text color, hard-coded per type.
     */
    public static void setThreadTypeBadge(TextView badgeView, com.weltario.bang.model.Thread.ThreadType threadType) {
        switch (threadType) {
            case INTERVIEW:
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText("访谈");
                badgeView.setTextColor(Color.parseColor("#8fc31f"));
                badgeView.setBackgroundResource(R.drawable.shape_interview);

            break;
            case ACTIVITY:
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText("活动");
                badgeView.setTextColor(Color.parseColor("#fe7e29"));
                badgeView.setBackgroundResource(R.drawable.shape_event);
            break;
            case VOTE:
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText("投票");
                badgeView.setTextColor(Color.parseColor("#ea68a2"));
                badgeView.setBackgroundResource(R.drawable.shape_vote);
            break;

            default:
            break;
        }
    }
}
