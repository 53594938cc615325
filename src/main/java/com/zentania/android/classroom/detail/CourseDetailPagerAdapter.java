/*
 * Builds the three pages of a course's detail screen and their tab titles. The pages are a web
 * view of the course's detail URL, the course detail fragment, and a third page chosen once in the
 * constructor: a comment page when the course is a current replay, otherwise a chat page.
 * getPageTitle reads the same flag so that the title matches the third page.
 */
package com.zentania.android.classroom.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.zentania.android.chat.fragment.LongCourseCommentFragment;
import com.zentania.android.chat.v2.ChatFragment;
import com.zentania.android.classroom.model.CourseInfo;
import com.zentania.android.webview.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailPagerAdapter extends FragmentStatePagerAdapter {
    public static final int TAB_INFO = 0;
    public static final int TAB_CATALOG = 1;
    public static final int TAB_CHAT = 2;
    /**
     * There are four titles for three pages, so index 3 is reached only when getPageTitle remaps
     * the third page for the comment case.
     */
    public static final int[] TAB_TITLES = new int[]{
            R.string.course_info,
            R.string.course_video_list,
            R.string.chat,
            R.string.course_comment,
    };
    protected boolean hasCommentTab;
    protected List<Fragment> fragments = new ArrayList<Fragment>();

    public CourseDetailPagerAdapter(FragmentManager fm, CourseInfo courseInfo) {
        super(fm);
        // A null course gives an empty URL here, and the lines below check courseInfo
        // before dereferencing it.
        fragments.add(WebViewFragment.newInstance(courseInfo != null ? courseInfo.detailUrl : ""));
        fragments.add(CourseDetailFragment.newInstance(courseInfo));
        // This is decided once here, and getPageTitle reads it later, so the third fragment and
        // its title are based on the same check.
        hasCommentTab = courseInfo != null && courseInfo.isCurrentReplay();
        if (hasCommentTab) {
            fragments.add(LongCourseCommentFragment.newInstance(courseInfo.courseId, courseInfo.isCommentEnabled()));
        } else {
            fragments.add(ChatFragment.newInstance(courseInfo != null ? courseInfo.toChatRoom() : null));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The list is filled only in the constructor and always holds three fragments, so valid
        // positions are 0 to 2.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // the comment page takes the third tab's place, so it uses the next title
        int pos = (hasCommentTab && position == TAB_CHAT) ? position + 1 : position;
        return BangApplication.getInstance().getString(TAB_TITLES[pos]);
    }
}
