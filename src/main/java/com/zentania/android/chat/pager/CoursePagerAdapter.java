/*
 * Supplies the pages of a course screen from fragments made once in the constructor. Pages 0 and 1
 * are course info and the video list. Page 2 is either the comment list or the chat, depending on
 * CourseStatus. getPageTitle maps a page to one of four title strings, skipping the chat title
 * when page 2 holds comments. Callers reach the video list and chat fragments through getters, and
 * the chat getter returns null when comments were chosen.
 */
package com.zentania.android.chat.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weltario.bang.R;
import com.zentania.android.chat.fragment.CourseChatFragment;
import com.zentania.android.chat.fragment.CourseCommentFragment;
import com.zentania.android.chat.fragment.CourseVideoListFragment;
import com.zentania.android.course.CourseInfoFragment;
import com.zentania.android.course.CourseParam;
import com.zentania.android.model.CourseInfo;
import com.zentania.android.model.CourseStatus;

import java.util.ArrayList;
import java.util.List;

public class CoursePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page 2 is where the constructor places the chat fragment when comments are not shown.
     */
    public static final int CHAT_TAB_INDEX = 2;
    /**
     * Indexed by page position, except that the comment page uses the last entry. Only three pages
     * ever exist, so one of the last two titles goes unused.
     */
    public static final int[] TITLE_RES_IDS = {
            R.string.course_info,
            R.string.course_video_list,
            R.string.chat,
            R.string.course_comment
    };
    protected FragmentManager fragmentManager;
    protected Context context;
    protected CourseInfo courseInfo;
    /**
     * Always holds three fragments in tab order. getItem returns these instances instead of
     * creating new ones.
     */
    protected List<Fragment> fragments;
    protected CourseVideoListFragment videoListFragment;
    private CourseCommentFragment commentFragment;
    private CourseChatFragment chatFragment;

    public CoursePagerAdapter(Context context, FragmentManager fm,CourseInfo courseInfo, CourseParam courseParam,CourseStatus courseStatus) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.courseInfo = courseInfo;

        fragments = new ArrayList<>();
        fragments.add(CourseInfoFragment.newInstance(courseInfo,courseParam));

        videoListFragment = CourseVideoListFragment.newInstance(courseInfo);
        fragments.add(videoListFragment);

        // Exactly one of commentFragment and chatFragment is created. The other stays null.
        if (courseStatus.isShowCommentFragment()){
            commentFragment = CourseCommentFragment.newInstance(courseInfo.courseId,courseInfo.isComment);
            fragments.add(commentFragment);
        }else {
            chatFragment = CourseChatFragment.newInstance();
            fragments.add(chatFragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 标题名称
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Shifts the title by one for the comment page: position 2 with comments gives index 3,
        // course_comment, while position 2 with chat keeps index 2, chat.
        int titleIndex = position == 2 && fragments.contains(commentFragment)?position+1:position;
        return context.getString(TITLE_RES_IDS[titleIndex]);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public CourseChatFragment getChatFragment(){
        return chatFragment;
    }

    public CourseVideoListFragment getVideoListFragment(){
        return videoListFragment;
    }

    public boolean isChatFragmentVisible(){
        // False when chat was not created, as in the comment variant. Otherwise it reports the
        // fragment's own isVisible.
        return chatFragment!=null && fragments.contains(chatFragment) ? chatFragment.isVisible() : false;
    }
}
