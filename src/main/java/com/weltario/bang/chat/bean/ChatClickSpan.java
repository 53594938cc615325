/*
 * Routes a tapped link in chat text to an in-app screen, chosen by matching substrings of the URL,
 * and falls back to a general web browser screen. onClick tries its cases in a fixed order: phone
 * number, thread link, classroom handout, school news, other school pages, knowledge pages, then
 * anything else. For classroom handouts it hands off to doClassRoomAction, which splits the URL
 * into a page type and an item id. The span also draws its text in a fixed blue with no underline.
 */
package com.weltario.bang.chat.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.school.SchoolAlbumActivity;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.SchoolNewsDetailsActivity;
import com.weltario.bang.school.SchoolReputationActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.CommonUtil;
import com.zentania.android.classroom.ClassRoomBrowserActivity;
import com.evnera.develop.system.SystemUtils;

/**
 * @class 聊天页面中的各类点击事件处理
 */
@SuppressLint("ParcelCreator")
public class ChatClickSpan extends URLSpan {
    /**
     * Any URL holding this prefix also contains "portal.example/school", so the classroom check in
     * onClick must stay ahead of the school checks or these links would be handled as school
     * pages.
     */
    public static final String URL_ClASSROOM = "portal.example/schoolclass/index#/";
    /**
     * These four page names are compared with the last path segment in doClassRoomAction to pick
     * the args type.
     */
    public static final String URL_CLASSROOM_COURSE_PAGE = "coursepage";
    public static final String URL_CLASSROOM_AUDIO_PAGE = "audiopage";
    public static final String URL_CLASSROOM_DAILY_PAGE = "dailypage";
    public static final String URL_CLASSROOM_QA_PAGE = "qapage";
    /**
     * All parsing in onClick and doClassRoomAction reads this field.
     */
    private String url;

    public ChatClickSpan(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        // The phone check runs first, so a plain number is dialled and never parsed as a URL.
        if (CommonUtil.isPhoneNumber(url)) {
            SystemUtils.dialPhone(context, url);
        } else if (url.contains("thread-")) {
            // 帖子
            try {
                // The thread id lies between the first '-' and the next one. For
                // "thread-123-1-1.html" start is 6, length is 3 and the id is "123". With no
                // second '-', length is -1, substring throws, and the catch absorbs it.
                int start = url.indexOf("-");
                int length = url.substring(start + 1).indexOf("-");
                String threadId = url.substring(start + 1, start + 1 + length);
                new ThreadActivity.ThreadIntentBuilder(context, Long.parseLong(threadId)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.contains(URL_ClASSROOM)) {
            // 课堂讲义
            doClassRoomAction(widget);
        } else if (url.contains("portal.example/schoolnews")) {
            //校园新闻news
            int start = url.indexOf("newsId=") + "newsId=".length();
            // The news id ends at the next '&', or at the end of the URL. In "newsId=42&x=1" it is
            // "42".
            int last = url.indexOf("&", start);
            String newsId = last >= 0 ? url.substring(start, last) : url.substring(start);
            // A fresh random 32-character reference id is passed along with the news id on each
            // click.
            String refid = CommonUtil.randomAlphanumeric(32);
            new SchoolNewsDetailsActivity.SchoolNewsDetailsLauncher(context, Long.parseLong(newsId), refid).start();
        } else if (url.contains("portal.example/school")) { // 学校基本信息
            // Links whose path begins with "schoolclass" but lack the exact classroom prefix land
            // here.
            if (url.contains("schoolclass")) {
                try {
                    ClassRoomBrowserActivity.BrowserArgs args = new ClassRoomBrowserActivity.BrowserArgs(context, url);
                    int start = url.indexOf("id=") + "id=".length();
                    // This uses the first '&' after start; with none, the id runs to the end of
                    // the URL. The catch below
                    // absorbs a bad index.
                    int last = url.indexOf("&", start);
                    String itemId = last >= 0 ? url.substring(start, last) : url.substring(start);
                    // The type is the segment between the last '/' and the '?'. For
                    // ".../audio?id=5" it is "audio". With no '?', tend is -1 and substring throws
                    // into the catch.
                    int tstart = url.lastIndexOf("/") + 1;
                    int tend = url.indexOf("?");
                    String type = url.substring(tstart, tend);
                    args.itemId = itemId;
                    args.type = type;
                    if (type.equals("audio")) {
                        args.showContent = false;
                    } else {
                        args.showContent = true;
                    }
                    args.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String schoolId;
                int start = url.indexOf("schoolID=") + "schoolID=".length();
                if (url.contains("is_group=")) {
                    // Here the school id ends at the next '&' after it, or at the end of the
                    // URL. In "schoolID=7&is_group=1" the id is "7".
                    int last = url.indexOf("&", start);
                    schoolId = last >= 0 ? url.substring(start, last) : url.substring(start);
                } else {
                    // Without "is_group=", everything after "schoolID=" is taken as the id.
                    schoolId = url.substring(start);
                }
                // The template page chooses the screen, and the id must parse as an int for any of
                // the three dedicated screens.
                if (url.contains("tpl/schoolKoubei.html")) {
                    new SchoolReputationActivity.SchoolReputationLauncher(context, Integer.parseInt(schoolId)).start();
                } else if (url.contains("tpl/school.html")) {
                    new SchoolDetailActivity.SchoolDetailLauncher(context, Integer.parseInt(schoolId)).start();
                } else if (url.contains("tpl/schoolPic.html")) {
                    new SchoolAlbumActivity.SchoolAlbumLauncher(context, Integer.parseInt(schoolId)).start();
                } else {
                    new BrowserActivity.BrowserIntentBuilder(context, url).start();
                }
            }
        } else if (url.contains("knowledge")) {
            new BrowserKnowledgeActivity.KnowledgeIntentBuilder(context, url).start();
        } else {
            new BrowserActivity.BrowserIntentBuilder(context, url).setGaShareLabel("share-聊天web").start();
        }
    }

    /**
     * For "portal.example/schoolclass/index#/coursepage?id=9&a=b" the type is "coursepage" and the
     * id is "9", so args.type becomes "sccourse". Without a '?', the whole last segment is the
     * type and the id stays empty. A type matching none of the four names leaves args.type unset.
     */
    private void doClassRoomAction(View v) {
        ClassRoomBrowserActivity.BrowserArgs args = new ClassRoomBrowserActivity.BrowserArgs(v.getContext(), url);
        String idStr = "";
        int ix = url.indexOf("?");
        int istart = url.lastIndexOf("/") + 1;
        String type;
        if (ix > 0) {
            type = url.substring(istart, ix);
            int idx = url.indexOf("id=", istart);
            int start = idx + "id=".length();
            int lastIdx = url.indexOf("&", start);
            // With no '&' after the id, indexOf gives -1 and the id runs to the end of the URL.
            if (lastIdx > 0) {
                idStr = url.substring(start, lastIdx);
            } else {
                idStr = url.substring(start);
            }
        } else {
            type = url.substring(istart);
        }
        args.itemId = idStr;
        args.showTitle = false;
        args.showContent = true;
        if (ChatClickSpan.URL_CLASSROOM_COURSE_PAGE.equals(type)) {
            args.type = "sccourse";
        } else if (ChatClickSpan.URL_CLASSROOM_AUDIO_PAGE.equals(type)) {
            args.type = "audio";
            args.showContent = false;
        } else if (ChatClickSpan.URL_CLASSROOM_DAILY_PAGE.equals(type)) {
            args.type = "daily";
        } else if (ChatClickSpan.URL_CLASSROOM_QA_PAGE.equals(type)) {
            args.type = "qa";
        }
        args.start();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces URLSpan's default link styling: a fixed colour, and the underline turned off.
        ds.setColor(Color.parseColor("#099CD6"));
        ds.setUnderlineText(false);
    }
}
