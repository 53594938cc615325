/*
 * Receives deep links and forwards each one to the matching screen. If the current user has an
 * empty name, the scheme and URL are saved to preferences as "scheme,url" and the splash screen
 * starts instead. Otherwise dispatchScheme routes the link at once, and the activity finishes in
 * both cases. dispatchScheme only acts on the eduuforumnew scheme, in either of two spellings. It
 * walks the query parameter names through school links, encoded url or webUrl targets, and numeric
 * thread, forum, user or group ids, and stops at the first one it handles. The static queryValue
 * carries the current value from that loop into openThread.
 */
package com.weltario.bang.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.school.SchoolAlbumActivity;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.SchoolReputationActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.evnera.develop.log.Logger;
import com.zentania.android.util.JzbUrlJump;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;

/**
 * 统一处理 Scheme 类型
 */

public class SchemeActivity extends Activity {
    public static final String TAG = SchemeActivity.class.getSimpleName();

    public static final String THREAD_ID = "thread_id";
    public static final String USER_ID = "user_id";
    public static final String GROUP_ID = "group_id";
    public static final String FORUM_ID = "forum_id";

    public static final String SCHOOL_ID = "school_id";
    public static final String PAGE = "page";
    public static final String PID = "pid";
    public static final String FROM = "from";

    public static final String SCHOOL_INFO = "school_info";             // 院校简介
    public static final String SCHOOL_ALBUM = "school_album";           // 院校相册
    public static final String SCHOOL_APPRAISE = "school_appraise";     // 院校评价（口碑）

    public static final String URL = "url";
    public static final String WEB_URL = "webUrl";

    /**
     * Static and shared by all calls. openThread reads it as the thread id, so the loop must set
     * it first.
     */
    private static String queryValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "SchemeActivity ----- >>>> onCreate");
        routeIncomingLink();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // umeng 页面统计
        MobclickAgent.onResume(this);
    }

    private void routeIncomingLink() {
        final String url = getIntent().getDataString();
        String scheme = getIntent().getScheme();
        if (TextUtils.isEmpty(BangApplication.getInstance().getCurrentUser().uname)) {
            // 未登录时先保存链接，交给启动页处理
            Logger.debug(TAG, "bug   initData ------ scheme ==" + scheme + "  url == " + url);
            // For a scheme s and a URL u this stores the single string "s,u" for the splash screen
            // to pick up later.
            AppPreferences.getInstance(this).setScheme(scheme + "," + url);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            dispatchScheme(url, scheme, this);
            finish();
        }
    }

    /**
     * Static and given a Context, so it can run without an instance of this activity. An empty or
     * null url returns without starting anything.
     */
    public static void dispatchScheme(String url, String scheme, Context context) {
        Logger.debug(TAG, "bug   getScheme ------ scheme ==" + scheme + "  url == " + url);
        if (TextUtils.isEmpty(url)) return;

        Uri uri = Uri.parse(url);

        //只处理 eduuforumnew 类型的 Scheme
        if ("eduuforumnew".equals(scheme) || "eduuForumNew".equals(scheme)) {
            // Uri returns names in the order they appear, and the loop stops at the first handled
            // one. With "?forum_id=3&thread_id=9", for example, the forum opens and the thread is
            // ignored.
            Set<String> queryParNames = uri.getQueryParameterNames();
            for (String queryParName : queryParNames) {
                if (TextUtils.isEmpty(queryParName)) continue;
                queryParName = queryParName.trim();

                //Scheme跳转院校资料相关
                if (handleSchoolLink(context, queryParName, uri)) return;

                queryValue = uri.getQueryParameter(queryParName);
                // The url value is UTF-8 decoded and passed to the URL jump helper. If decoding
                // throws, the loop falls through to the checks below.
                if (URL.equals(queryParName)) {
                    try {
                        queryValue = URLDecoder.decode(queryValue, "UTF-8");
                        JzbUrlJump.jump(context, queryValue);
                        return;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if (WEB_URL.equals(queryParName)) {
                    try {
                        queryValue = URLDecoder.decode(queryValue, "UTF-8");
                        if (!TextUtils.isEmpty(queryValue)) {
                            if (!queryValue.startsWith("http://") && !queryValue.startsWith("https://")) {
                                queryValue = "http://" + queryValue;
                            }
                            new BrowserActivity.BrowserIntentBuilder(context, queryValue).start();
                        }
                        return;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Values that are empty or not all ASCII digits send the four id parameters to the
                // splash screen and end the dispatch; for example, thread_id=abc opens splash. Any
                // other parameter is skipped.
                if (TextUtils.isEmpty(queryValue) || !queryValue.matches("\\d+")) {
                    if (!THREAD_ID.equals(queryParName) && !FORUM_ID.equals(queryParName)
                            && !USER_ID.equals(queryParName) && !GROUP_ID.equals(queryParName)) continue;
                    context.startActivity(new Intent(context, SplashActivity.class));
                    return;
                }

                if (THREAD_ID.equals(queryParName)) {
                    openThread(context, uri);
                } else if (FORUM_ID.equals(queryParName)) {
                    Intent intent = new ForumActivity.IntentBuilder(context, Long.parseLong(queryValue)).createIntent();
                    // CLEAR_TOP brings an existing ForumActivity in the task to the front and
                    // removes the screens above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if (USER_ID.equals(queryParName)) {
                    Intent intent = new Intent(context, BangActivity.class);
                    // The user id is handed to BangActivity in the "add_friend" extra.
                    intent.putExtra("add_friend", queryValue);
                    context.startActivity(intent);
                } else if (GROUP_ID.equals(queryParName)) {
                    GroupInfoActivity.IntentBuilder builder = new GroupInfoActivity.IntentBuilder(context,
                            ChatHelper.toGroupJid(queryValue));
                    builder.params.enabled = false;
                    builder.start();
                } else {
                    // Other numeric parameters, such as page=2 or school_id=5, are skipped so that
                    // later names still get checked.
                    continue;
                }

                break;
            }
        }
    }

    /**
     * 处理院校资料相关Scheme
     * @param queryParName 参数名
     * @param uri Scheme的URI
     * @return 是否需要return不再继续处理其他逻辑
     */
    private static boolean handleSchoolLink(Context context, String queryParName, Uri uri) {
        // The value is compared without regard to case, so "?type=SCHOOL_INFO&school_id=12" opens
        // the school detail for 12. A non-numeric school_id opens nothing, but the method still
        // returns true.
        String value = uri.getQueryParameter(queryParName);
        if (SCHOOL_INFO.equalsIgnoreCase(value)) {
            String schoolIdStr = uri.getQueryParameter(SCHOOL_ID);
            if (!TextUtils.isEmpty(schoolIdStr) && TextUtils.isDigitsOnly(schoolIdStr)) {
                new SchoolDetailActivity.SchoolDetailLauncher(context, Integer.parseInt(schoolIdStr)).start();
            }
        } else if (SCHOOL_APPRAISE.equalsIgnoreCase(value)) {
            String schoolIdStr = uri.getQueryParameter(SCHOOL_ID);
            if (!TextUtils.isEmpty(schoolIdStr) && TextUtils.isDigitsOnly(schoolIdStr)) {
                new SchoolReputationActivity.SchoolReputationLauncher(context, Integer.parseInt(schoolIdStr)).start();
            }
        } else if (SCHOOL_ALBUM.equalsIgnoreCase(value)) {
            String schoolIdStr = uri.getQueryParameter(SCHOOL_ID);
            if (!TextUtils.isEmpty(schoolIdStr) && TextUtils.isDigitsOnly(schoolIdStr)) {
                new SchoolAlbumActivity.SchoolAlbumLauncher(context, Integer.parseInt(schoolIdStr)).start();
            }
        } else {
            return false;
        }
        return true;
    }

    private static void openThread(Context context, Uri uri) {
        // pid and page are optional, and each is applied only when it is all digits.
        String pid = uri.getQueryParameter(PID);
        String page = uri.getQueryParameter(PAGE);
        // The thread id comes from queryValue, which the dispatch loop set from thread_id just
        // before calling here.
        ThreadActivity.ThreadIntentBuilder builder = new ThreadActivity.ThreadIntentBuilder(context, Long.parseLong(queryValue));
        if (!TextUtils.isEmpty(pid) && TextUtils.isDigitsOnly(pid)) {
            builder.setPostId(Long.parseLong(pid));
        }

        if (!TextUtils.isEmpty(page) && TextUtils.isDigitsOnly(page)) {
            // Pages become a skip offset of 20 per page: page=3 gives 60, and page=0 gives 0.
            builder.setSkip(Integer.parseInt(page) * 20);
        }
        // Marks the thread screen as opened from an app link.
        builder.from = "appLink";
        Intent intent = builder.createIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
