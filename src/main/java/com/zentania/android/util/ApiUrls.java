/*
 * Builds the URL strings the app requests or opens, and parses ids back out of such URLs or tests
 * which kind of page a URL points to. Each builder takes its domain from currentDomainInfo() at
 * the moment of the call. Nothing is cached, so a switch of the current domain set shows up in the
 * next URL built. Some builders trim one trailing slash off the domain before appending a path and
 * others concatenate directly, so there the stored form of the domain matters. Base methods return
 * a mutable buffer that callers or sibling builders append to. The parse methods share one
 * pattern: find a marker, split on non-digits, and fall back to 0.
 */
package com.zentania.android.util;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.zentania.android.pojo.SDomainInfo;
import com.zentania.android.pojo.SDomainResult;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiUrls {
    /**
     * Page names that match the template file names appended by schoolKoubeiShareUrl and
     * schoolPicShareUrl.
     */
    public static final String schoolKoubeiPage = "schoolKoubei";
    public static final String schoolPicPage = "schoolPic";
    /**
     * Marker that parseSchoolId searches for. The search is case-sensitive, so it must match the
     * 'schoolID=' written by the school share URLs.
     */
    public static final String schoolIdParam = "schoolID=";
    /**
     * Marker that parseNewsId searches for, matching the 'newsId=' written by newsShareUrl.
     */
    public static final String newsIdParam = "newsId=";

    public static final String liveCourseSharePath = "/live/course/share/";

    /**
     * Removes a single trailing '/' in place and returns the same buffer, so the call chains
     * straight into append. Only one slash goes: 'a//' becomes 'a/'. The buffer must not be empty,
     * because charAt(-1) throws.
     */
    private static StringBuffer stripTrailingSlash(StringBuffer sb) {
        int trailingIndex = sb.length() - 1;
        String tailing = sb.charAt(trailingIndex) + "";
        return "/".equals(tailing) ? sb.deleteCharAt(trailingIndex) : sb;
    }

    /**
     * Same trimming for StringBuilder. StringBuffer and StringBuilder share no public supertype
     * that offers deleteCharAt, so each needs its own overload.
     */
    private static StringBuilder stripTrailingSlash(StringBuilder sb) {
        int trailingIndex = sb.length() - 1;
        String tailing = sb.charAt(trailingIndex) + "";
        return "/".equals(tailing) ? sb.deleteCharAt(trailingIndex) : sb;
    }

    private static StringBuilder toHttpScheme(StringBuilder sb) {
        if (null != sb && 0 == sb.indexOf("https://")) {
            sb.replace(0, "https://".length(), "http://");
        }
        return sb;
    }

    /**
     * Returns the builder rather than a String so callers can append a share id. The trim keeps a
     * secret domain that ends in '/' from producing '//secretz'.
     */
    public static StringBuilder secretShareBase() {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().secret);
        return stripTrailingSlash(sb).append("/secretz/share/");
    }

    public static StringBuilder shareIconUrl() {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().staticX);
        return stripTrailingSlash(sb).append("/secretz/static/share/image/share_icon.png");
    }

    /**
     * 系统通知列表
     *
     * @return
     */
    public final static String noticeListUrl() {
        // The trailing '?' means the caller appends its query parameters directly after it.
        return currentDomainInfo().mp + "/user/notice/tlist?";
    }

    /**
     * 群主服务器时间
     *
     * @return
     */
    public static String groupChatSysTimeUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/systime/get";
    }

    /**
     * 版本检查
     *
     * @return
     */
    public static String versionCheckUrl() {
        // The whole query is fixed in the string; only the domain part varies between calls.
        return ApiUrls.currentDomainInfo().mp + "/user/version/android?tid=2&cache=7200";
    }

    /**
     * 反馈，上传
     *
     * @return
     */
    public static String feedbackAddUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/feedback/add?";
    }

    /**
     * 应用中心
     *
     * @return
     */
    public static String appListUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/app/list?tid=2";
    }

    public static String pictureUrl(int imageId, int cliendId) {
        // No trimming here, so the domain is used exactly as stored. Example: imageId 7 and
        // cliendId 3 give the domain followed by '/atth/p/7_3.png'.
        StringBuffer sb = new StringBuffer(ApiUrls.currentDomainInfo().mp);
        return sb.append("/atth/p/").append(imageId)
                .append("_")
                .append(cliendId)
                .append(".png").toString();
    }

    public static String appDownloadUrl(int id) {
        StringBuffer sb = new StringBuffer(ApiUrls.currentDomainInfo().mp);

        // Example: id 12 gives '/user/app/down?id=12' after the domain.
        return sb.append("/user/app/down?id=").append(id).toString();
    }

    /**
     * 会员，发送邀请码
     *
     * @return
     */
    public static String vipSendCodeUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/vip/sendcode";
    }

    public static String vipCheckCodeUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/vip/checkCode?";
    }

    public static String advertisingUrl(int type,
                                        String channel,
                                        int version) {
        // The channel is appended as given, with no encoding. Example: type 1, channel 'store' and
        // version 30 give '/api/v1/advertising/?ad_type=1&channel=store&version=30' after the api
        // domain.
        StringBuffer sb = new StringBuffer(currentDomainInfo().api);
        return sb.append("/api/v1/advertising/").append("?ad_type=")
                .append(type)
                .append("&channel=")
                .append(channel)
                .append("&version=")
                .append(version)
                .toString();
    }

    public static final String payUserInfoUrl() {
        // Built on the pay domain, like payUserInfoModUrl and the order URLs, rather than on api.
        return currentDomainInfo().pay + "/uinfo/get";
    }

    public static final String payUserInfoModUrl() {
        return currentDomainInfo().pay + "/uinfo/mod";
    }

    /**
     * 系统通知删除所有
     *
     * @return
     */
    public static String noticeDeleteAllUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/notice/delall/";
    }

    /**
     * 是否需要填写邀请码
     *
     * @return
     */
    public static String vipIfCheckCodeUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/vip/ifchcode?version=5.1";
    }

    public static String vipChangeCodeUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/vip/chcode?version=5.1";
    }

    /**
     * 密码修改
     *
     * @return
     */
    public static String modifyPasswordUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/login/modpwd?";
    }

    /**
     * 用户信息
     *
     * @return
     */
    public static String accountProfileUrl() {
        return ApiUrls.currentDomainInfo().api + "/account/profile/";
    }

    public static String regTmpTokenUrl(String token) {
        StringBuffer sb = new StringBuffer(ApiUrls.currentDomainInfo().mp);
        // The token is appended to the query as given, with no encoding.
        return sb.append("/user/regtmp?token=").append(token).toString();
    }

    public static String regTmpRegisterUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/regtmp/register?";
    }

    public static String regTmpToNormalUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/regtmp/tonormal?";
    }

    public static String mobileRegisterUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/register/mobileReg?";
    }

    /**
     * 账户异步踢下线
     *
     * @return
     */
    public static String asyncTokenUrl() {
        return ApiUrls.currentDomainInfo().api + "/account/token/async/";
    }

    /**
     * 绑定邮箱
     *
     * @return
     */
    public static String bindEmailUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/vip/bindemail?";
    }

    /**
     * 账户 token
     *
     * @return
     */
    public static String tokenGetUrl() {
        return ApiUrls.currentDomainInfo().api + "/account/token/get/";
    }

    public static String vipSignUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/vip/sign";
    }

    public static String signInfoUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/info/signinfo";
    }

    /**
     * 每日签到首页
     *
     * @return
     */
    public static String signInfoStatusUrl() {
        // Same path as signInfoUrl with a fixed 's=1' query added.
        return ApiUrls.currentDomainInfo().mp + "/user/info/signinfo/?s=1";
    }

    /**
     * 主页，头像上传
     *
     * @return
     */
    public static String avatarUploadUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/avatar/up";
    }

    public static String loginV2016Url() {
        return currentDomainInfo().mp + "/user/login/v2016?";
    }

    /**
     * 账户， token注销（下线）
     *
     * @return
     */
    public static String tokenOfflineUrl() {
        return currentDomainInfo().api + "/account/token/offline/";
    }

    public final static String infoEditUrl() {
        return currentDomainInfo().mp + "/user/info/mobEdit?";
    }

    public final static String userInfoUrl() {
        return currentDomainInfo().mp + "/user/info/get?";
    }

    public final static String registerUrl() {
        return currentDomainInfo().mp + "/user/register?";
    }

    public final static String subcityUrl() {
        return currentDomainInfo().mp + "/user/misc/subcity?";
    }

    public final static String gradeUrl() {
        return currentDomainInfo().mp + "/user/misc/grade?";
    }

    public final static String avatarUrl(final long uid,
                                         final int size,
                                         final String prefix) {
        // Picks the size bucket: 80 or less is 'small', 81 to 160 is 'middle', and above 160 is
        // 'big'. Zero and negative sizes fall into 'small'.
        String scale = "";
        if (size <= 80) {
            scale = "small";
        } else if (size <= 160) {
            scale = "middle";
        } else {
            scale = "big";
        }
        // The avatar domain loses one trailing slash first. Example: uid 42, size 120 and prefix
        // 'scale' give the avatar domain plus '/avatar/scale/middle/42.png'.
        StringBuffer sb = new StringBuffer(ApiUrls.currentDomainInfo().avatar);
        stripTrailingSlash(sb).append("/avatar/")
                .append(prefix)
                .append("/")
                .append(scale)
                .append("/")
                .append(uid).append(".png");

        return sb.toString();
    }

    public final static String scaledAvatarUrl(final long uid, final int size) {
        return avatarUrl(uid, size, "scale");
    }

    public final static String avatarUrlByUid(final String uid, final int size) {
        // An empty or non-numeric uid maps to 0 instead of throwing, so the URL still builds with
        // uid 0. A digit string too long for a long still reaches Long.parseLong, which throws
        // NumberFormatException.
        final long uidLongValue = TextUtils.isEmpty(uid) || !TextUtils.isDigitsOnly(uid) ? 0 : Long.parseLong(uid);
        return avatarUrl(uidLongValue, size, "scale");
    }

    public final static String atthUserPicUrl(final String username, final int clientId) {
        StringBuffer sb = new StringBuffer(ApiUrls.currentDomainInfo().mp);
        // URLEncoder.encode applies form encoding. A space in the username becomes '+' and '/'
        // becomes '%2F', which keeps the name inside one path segment.
        return sb.append("/atth/u/").append(URLEncoder.encode(username))
                .append("_")
                .append(clientId)
                .append(".png").toString();
    }

    public final static String noticeListPageUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/notice/list?";
    }

    public final static String praisedThreadsUrl(final long uid,
                                                 final int tid,
                                                 final int pageNum,
                                                 final int pageSize) {
        // pageNum is sent as skip and pageSize as psize; tid goes into the type parameter.
        StringBuffer sb = new StringBuffer(ApiUrls.currentDomainInfo().mp);
        sb.append("/forum/my/praiseThread?uid=").append(uid).
                append("&type=").append(tid).
                append("&psize=").append(pageSize).
                append("&skip=").append(pageNum);
        return sb.toString();
    }

    public final static String collectionsUrl(final int pageNo) {
        // Page size is fixed at 20 and cache at 5; pageNo is sent as skip.
        StringBuffer sb = new StringBuffer(ApiUrls.currentDomainInfo().mp);
        sb.append("/forum/my/coll?skip=").append(pageNo)
                .append("&psize=").append(20)
                .append("&cache=" + 5);
        return sb.toString();
    }

    public final static String topicShareUrl() {
        return ApiUrls.currentDomainInfo().mp + "/forum/topic/share?";
    }

    //////////////////////////    Friend     /////////////////////////

    public static String backgroundUpdateUrl() {
        return currentDomainInfo().api + "/account/background/update";
    }

    public static String groupChatNoticeUrl() {
        return currentDomainInfo().api + "/groupchat/user/notice/get";
    }

    public static String eduuFollowUrl() {
        return currentDomainInfo().api + "/friend/eduu/follow";
    }

    public static String eduuUnfollowUrl() {
        return currentDomainInfo().api + "/friend/eduu/unfollow";
    }

    public static String eduuFollowAltUrl() {
        // Yields exactly the same string as eduuFollowUrl.
        return currentDomainInfo().api + "/friend/eduu/follow";
    }

    public static String addressBookSyncUrl() {
        return ApiUrls.currentDomainInfo().api + "/friend/addressbook/sync";
    }

    public static String inviteListUrl(String phoneNo,
                                       int skip,
                                       int pageSize) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        // phoneNo is appended unencoded as the name parameter; cache is fixed at 10.
        sb.append("/friend/invite/list/get")
                .append("?")
                .append("name=").append(phoneNo)
                .append("&skip=").append(skip)
                .append("&psize=").append(pageSize)
                .append("&cache=").append(10);
        return sb.toString();
    }

    public static String eduuInviteUrl() {
        return ApiUrls.currentDomainInfo().api + "/friend/eduu/invite";
    }

    /** Friend search page; wd must already be URL-encoded. */
    public static String friendSearchUrl(int psize,
                                         int skip,
                                         String wd) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        sb.append("/friend/search")
                .append("?psize=").append(psize)
                .append("&skip=").append(skip)
                .append("&wd=").append(wd)
                .append("&cache=").append(10);
        return sb.toString();
    }

    public static String eduuListUrl(int skip,
                                     int psize) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        sb.append("/friend/eduu/list/get")
                .append("?skip=").append(skip)
                .append("&psize=").append(psize)
                .append("&cache=").append(10);
        return sb.toString();
    }

    public static String addressBookNewUrl() {
        return currentDomainInfo().api + "/friend/addressbook/new";
    }

    public static String addressBookListUrl(int skip,
                                            int psize) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        // Unlike the other friend list URLs here, this one adds no cache parameter.
        sb.append("/friend/addressbook/list/get")
                .append("?skip=").append(skip)
                .append("&psize=").append(psize);
        return sb.toString();
    }

    public static String addressBookFollowUrl() {
        return currentDomainInfo().api + "/friend/addressbook/follow";
    }

    public static String addressBookUnfollowUrl() {
        return ApiUrls.currentDomainInfo().api + "/friend/addressbook/unfollow";
    }

    public static String followEachUrl() {
        return currentDomainInfo().api + "/friend/follow/each";
    }

    public static String followListUrl(int skip,
                                       int psize) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        sb.append("/friend/follow/list/get")
                .append("?psize=").append(psize)
                .append("&skip=").append(skip)
                .append("&cache=").append(10);
        return sb.toString();
    }

    public static String followListByUidUrl(String uid,
                                            int skip,
                                            int psize) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        // Carries a uid filter ahead of the paging values and, unlike followListUrl, no cache
        // parameter.
        sb.append("/friend/follow/list/get")
                .append("?uid=").append(uid)
                .append("&skip=").append(skip)
                .append("&psize=").append(psize);
        return sb.toString();
    }

    public static String friendDetailUrl(String uid) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        sb.append("/friend/detail/").append(uid);
        return sb.toString();
    }

    public final static String followDeleteUrl() {
        return currentDomainInfo().mp + "/user/follow/del?";
    }

    public final static String followAddUrl() {
        return currentDomainInfo().mp + "/user/follow/add?";
    }

    /**
     * 关注用户列表
     *
     * @return
     */
    public final static String followListPageUrl() {
        return currentDomainInfo().mp + "/user/follow/list?";
    }

    public final static String fansListPageUrl() {
        return currentDomainInfo().mp + "/user/fans/list?";
    }

    public static String fansListUrl(int skip,
                                     int psize) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        sb.append("/friend/fans/list/get")
                .append("?skip=").append(skip)
                .append("&psize=").append(psize)
                .append("&cache=").append(10);
        return sb.toString();
    }


    //////////////////////////////     awardScore        /////////////////////////
    public static String awardScoreRecordUrl(String id) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        // Everything after '#' is a URL fragment, which a browser keeps on the client and does not
        // send in the request. So '#getrecord' only selects a view inside the loaded page.
        sb.append("/groupchat/awardscore/")
                .append(id).append("/#getrecord");
        return sb.toString();
    }

    public static String awardScoreUrl(String id) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        // Produces the same string as awardScoreBaseUrl.
        sb.append("/groupchat/awardscore/")
                .append(id).append("/");
        return sb.toString();
    }

    public static String groupActiveUrl(String id) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        sb.append("/groupchat/active/")
                .append(id).append("/");
        return sb.toString();
    }

    public static String awardResultUrl(String id,
                                        String resultId) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        // Example: id 'g1' and resultId '5' give '/groupchat/awardscore/g1/#result/5' after the
        // api domain. The result id sits inside the fragment.
        sb.append("/groupchat/awardscore/")
                .append(id).append("/#result/").append(resultId);
        return sb.toString();
    }

    public static String awardScoreBaseUrl(String id) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        sb.append("/groupchat/awardscore/")
                .append(id).append("/");
        return sb.toString();
    }

    ////////////////////////////////      Forum     ///////////////////////////////////

    public final static String forumUploadUrl() {
        return currentDomainInfo().mp + "/forum/upload";
    }

    public final static String forumAttachIndexedUrl(final long uid,
                                                     final long imageId,
                                                     final int clientId) {
        StringBuffer sb = new StringBuffer(currentDomainInfo().mp);
        // Example: uid 5, imageId 9 and clientId 2 give '/atth/f/5_9_2.png' after the domain.
        return sb.append("/atth/f/").append(uid)
                .append("_")
                .append(imageId)
                .append("_")
                .append(clientId)
                .append(".png")
                .toString();
    }

    public final static String forumAttachUrl(final long uid,
                                              final long imageId) {
        StringBuffer sb = new StringBuffer(currentDomainInfo().mp);
        // Same file naming without a client suffix: uid 5 and imageId 9 give '/atth/f/5_9.png'.
        return sb.append("/atth/f/").append(uid)
                .append("_")
                .append(imageId)
                .append(".png")
                .toString();
    }

    public final static String forumAttachSizedUrl(final long uid,
                                                   final long imageId,
                                                   final int width,
                                                   final int height) {
        StringBuffer sb = new StringBuffer(currentDomainInfo().mp);
        // Example: uid 5, imageId 9, width 640 and height 480 give '/atth/f/5_9_640_480.png'.
        return sb.append("/atth/f/").append(uid)
                .append("_")
                .append(imageId)
                .append("_")
                .append(width)
                .append("_")
                .append(height)
                .append(".png")
                .toString();
    }

    public static String forumMoveFidUrl() {
        return currentDomainInfo().mp + "/forum/follow/movefid?";
    }

    public final static String forumMoreForumUrl() {
        return currentDomainInfo().mp + "/forum/my/MoreForum?cache=5";
    }

    public final static String forumFollowAddUrl() {
        return currentDomainInfo().mp + "/forum/follow/addforum";
    }

    public final static String forumFollowDelUrl() {
        return currentDomainInfo().mp + "/forum/follow/delforum";
    }

    public final static String forumInfoUrl() {
        // The string carries a '%1$d' placeholder. Callers must pass it through String.format with
        // an integer fid before use.
        return currentDomainInfo().mp + "/forum/forum/info?fid=%1$d&cache=5";
    }

    public final static String threadListNewUrl() {
        return currentDomainInfo().mp + "/forum/thread/listnew";
    }

    public final static String forumListSearchUrl(final String keyword,
                                                  final int pageNo,
                                                  final int pageSize) {

        StringBuffer sb = new StringBuffer(currentDomainInfo().mp);
        // keyword goes in raw, pageNo is sent as skip, and cache is fixed at 5.
        return sb.append("/forum/forum/list")
                .append("?")
                .append("keyword=").append(keyword)
                .append("&skip=").append(pageNo)
                .append("&psize=").append(pageSize)
                .append("&cache=").append(5)
                .toString();
    }

    public final static String forumListByFupUrl() {
        StringBuffer sb = new StringBuffer(currentDomainInfo().mp);
        return sb.append("/forum/forum/listbyfup?").toString();
    }

    public final static String subcityCachedUrl() {
        StringBuffer sb = new StringBuffer(currentDomainInfo().mp);
        // 3600 * 3 evaluates to 10800, so the query reads 'cache=10800'.
        return sb.append("/user/misc/subcity?cache=").append(3600 * 3).toString();
    }

    public final static String atthCategoryPicUrl(final String category,
                                                  final int clientId) {
        StringBuffer sb = new StringBuffer(currentDomainInfo().mp);
        // category and clientId are joined by '_' into the file name: 'c1' and 2 give
        // '/atth/c/c1_2.png'.
        return sb.append("/atth/c/").append(category)
                .append("_")
                .append(clientId)
                .append(".png")
                .toString();
    }

    public static String articleInfoUrl(final int articleId,
                                        final long uid) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().m);
        // Example: articleId 10 and uid 42 give '/cms/article/info/10_42'.
        sb.append("/cms/article/info/")
                .append(articleId).append("_").append(uid);
        return sb.toString();
    }

    public static String forumAdvertisingUrl(final String forumId,
                                             final String thread) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        sb.append("/advertising/forum/?forum_id=").append(forumId)
                .append("&thread=").append(thread);
        return sb.toString();
    }

    public static String threadPraiseUrl() {
        return currentDomainInfo().mp + "/forum/thread/Praise";
    }

    public final static String threadAddUrl() {
        return currentDomainInfo().mp + "/forum/thread/add";
    }

    public final static String topicAddUrl() {
        return currentDomainInfo().mp + "/forum/topic/add";
    }

    public final static String topicListUrl() {
        return currentDomainInfo().mp + "/forum/topic/list";
    }

    public final static String actJoinUrl(final long tid) {
        // tid is concatenated directly after 'actjoin?tid='.
        return currentDomainInfo().mp + "/bbs/forum/actjoin?tid=" + tid;
    }

    public final static String myThreadsUrl(final int pageNo) {
        StringBuffer sb = new StringBuffer(currentDomainInfo().mp);
        sb.append("/forum/my/thread?skip=").append(pageNo)
                .append("&psize=").append(20)
                .append("&cache=").append(5);
        return sb.toString();
    }

    public final static String userThreadsUrl(final long uid, final int pageNo) {
        StringBuffer sb = new StringBuffer(currentDomainInfo().mp);
        // Same query as myThreadsUrl with a leading uid parameter.
        sb.append("/forum/my/thread?uid=").append(uid)
                .append("&skip=").append(pageNo)
                .append("&psize=").append(20)
                .append("&cache=").append(5);
        return sb.toString();
    }

    public final static String hotThreadsUrl(final String subcity) {
        StringBuffer sb = new StringBuffer(currentDomainInfo().mp);
        // subcity is appended without encoding; cache is fixed at 60.
        sb.append("/forum/thread/listhot?subcity=").append(subcity)
                .append("&cache=").append(60);
        return sb.toString();
    }

    public static String newsShareUrl(final long newsId, final int schoolId) {
        // The news and school ids sit inside the fragment, after '#?', which is why parseNewsId
        // looks for the last '?'. Example: newsId 88 and schoolId 3 give
        // '/schoolnews/news#?newsId=88&schoolId=3'.
        StringBuffer sb = schoolNewsBase();
        return sb.append("#?newsId=").append(newsId).append("&schoolId=").append(schoolId).toString();
    }

    public static StringBuffer schoolNewsBase() {
        // Looks up the current domain the same way currentDomainInfo() does, then trims one
        // trailing slash so the path joins with a single '/'.
        final SDomainInfo dm = SDomainResult.getCurrentDomain(BangApplication.getInstance()).domainInfo;
        StringBuffer sb = new StringBuffer(dm.api);
        stripTrailingSlash(sb);
        return sb.append("/schoolnews/news");
    }

    public static int parseNewsId(final String url) {
        int newsId = 0;
        // An empty URL, or one with no '?', leaves the id at 0.
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            // The last '?' is used, so a query nested in a fragment, as newsShareUrl writes it, is
            // the one searched.
            int search = url.lastIndexOf("?");
            String query = url.substring(search);
            search = query.indexOf(newsIdParam);
            String ids = query.substring(search + newsIdParam.length());
            // Splitting on any non-digit keeps only the leading run of digits: '88&schoolId=3'
            // gives '88'. A value starting with a non-digit leaves an empty first part, so the id
            // stays 0. A digit run beyond int range makes Integer.parseInt throw.
            String[] tmp = ids.split("\\D");
            if (!TextUtils.isEmpty(tmp[0]) && TextUtils.isDigitsOnly(tmp[0])) {
                newsId = Integer.parseInt(tmp[0]);
            }
        }
        return newsId;
    }

    public static String schoolPicShareUrl(int schoolId) {
        StringBuffer sb = schoolQuestionBase();
        // Example: schoolId 12 gives
        // '/school/question#/static/mvp_v2/tpl/schoolPic.html?schoolID=12'. parseSchoolId reaches
        // the id through the last '?'.
        sb.append("#/static/mvp_v2/tpl/schoolPic.html?schoolID=").append(schoolId);
        return sb.toString();
    }

    public static String schoolKoubeiShareUrl(int city,
                                              int schoolId) {
        StringBuffer sb = schoolQuestionBase();
        // This URL has two '?': the real query before '#' and a second one inside the fragment.
        // parseSchoolId reads the last, which holds schoolID. Example: city 1 and schoolId 12 give
        // '/school/question?city=1&type=2#/static/mvp_v2/tpl/schoolKoubei.html?schoolID=12'.
        sb.append("?city=").append(city).append("&type=2");
        sb.append("#/static/mvp_v2/tpl/schoolKoubei.html?schoolID=").append(schoolId);
        return sb.toString();
    }

    public static StringBuffer schoolQuestionBase() {
        final SDomainInfo dm = SDomainResult.getCurrentDomain(BangApplication.getInstance()).domainInfo;
        StringBuffer sb = new StringBuffer(dm.api);
        stripTrailingSlash(sb);
        return sb.append("/school/question");
    }

    public static int parseSchoolId(final String url) {
        int schoolId = 0;
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            // Same last-'?' search and digit split as parseNewsId, keyed on schoolIdParam.
            int search = url.lastIndexOf("?");
            String query = url.substring(search);
            search = query.indexOf(schoolIdParam);
            String ids = query.substring(search + schoolIdParam.length());
            String[] tmp = ids.split("\\D");
            if (!TextUtils.isEmpty(tmp[0]) && TextUtils.isDigitsOnly(tmp[0])) {
                schoolId = Integer.parseInt(tmp[0]);
            }
        }
        return schoolId;
    }

    public static final String schoolEventPageUrl(int eventId) {
        StringBuffer sb = new StringBuffer(ApiUrls.currentDomainInfo().api);
        return sb.append("/schoolnews/event_page/").append(eventId).append("/").toString();
    }

    public static boolean isSchoolPageUrl(String url) {
        boolean isSchoolUrl = false;
        if (!TextUtils.isEmpty(url)) {
            isSchoolUrl = url.matches("http[s]?://\\S+/tpl/school.html\\?\\S*school[Ii][Dd]=\\d+\\S*");
            if (!isSchoolUrl) {
                // The second form accepts any URL under '/mapi/nursery/' that carries the same
                // school id parameter.
                isSchoolUrl = url.matches("http[s]?://\\S+/mapi/nursery/\\S*school[Ii][Dd]=\\d+\\S*");
            }
        }
        return isSchoolUrl;
    }

    public static int extractSchoolId(String url) {
        int schoolId = 0;
        if (!TextUtils.isEmpty(url)) {
            // Uses find(), so the digits of the first school id parameter anywhere in the URL win,
            // with the same four letter-case forms as isSchoolPageUrl. A digit run beyond int
            // range makes Integer.parseInt throw.
            Pattern ptn = Pattern.compile("school[Ii][Dd]=(\\d+)");
            Matcher m = ptn.matcher(url);
            if (m.find()) {
                String id = m.group(1);
                schoolId = Integer.parseInt(id);
            }
        }
        return schoolId;
    }

    //////////////////////////////          Thread           //////////////////////////////
    public final static String threadManageUrl() {
        return currentDomainInfo().mp + "/forum/thread/Manage";
    }

    public final static String threadReportUrl() {
        return currentDomainInfo().mp + "/forum/thread/Report";
    }

    public static String threadPageUrl(long tid) {
        StringBuffer sb = bbsThreadBase();
        // Example: tid 123 gives the base plus '123-1-1.html', and parseThreadId reads the 123
        // back.
        sb.append(tid).append("-1-1.html");
        return sb.toString();
    }

    public static StringBuffer bbsThreadBase() {
        StringBuffer base = new StringBuffer(currentDomainInfo().m);
        stripTrailingSlash(base);
        return base.append("/bbs/thread-");
    }

    public static StringBuffer mobileThreadBase() {
        String mp = currentDomainInfo().mp;
        mp = hostBaseDomain(mp);
        StringBuffer base = new StringBuffer(mp);
        stripTrailingSlash(base);
        return base.append("/bbs/thread-");
    }

    public static String legacyThreadBase() {
        // A fixed, scheme-less base that does not follow the current domain set.
        final String base = "site.example/bbs/thread-";
        return base;
    }

    public static String httpsThreadBase() {
        // A fixed https base, also independent of the current domain set.
        final String base = "https://mp.site.example/bbs/thread-";
        return base;
    }


    public static long parseThreadId(final String url) {
        long tid = 0;
        if (!TextUtils.isEmpty(url)) {
            // lastIndexOf picks the final '/thread-' segment. Example:
            // '.../bbs/thread-123-1-1.html' leaves '123-1-1.html', whose leading digits give 123.
            // A non-digit right after the marker leaves 0.
            int index = url.lastIndexOf("/thread-");
            final String base = "/thread-";
            String substr = url.substring(index + base.length());
            String[] tmp = substr.split("\\D");
            if (!TextUtils.isEmpty(tmp[0]) && TextUtils.isDigitsOnly(tmp[0])) {
                tid = Long.parseLong(tmp[0]);
            }
        }
        return tid;
    }

    public static boolean isForumViewThread(final String url) {
        boolean viewThread = false;
        if (!TextUtils.isEmpty(url) && url.contains("/bbs/forum.php")) {
            // Only URLs containing '/bbs/forum.php' are parsed, and the mod parameter must equal
            // 'viewthread' exactly, case included.
            Uri uri = Uri.parse(url);
            viewThread = "viewthread".equals(uri.getQueryParameter("mod"));
        }
        return viewThread;
    }

    public static long parseTidParam(final String url) {
        long tid = 0;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // getQueryParameter returns null when tid is absent, and TextUtils.isEmpty treats null
            // as empty, so the result stays 0. Example: '...?mod=viewthread&tid=77' gives 77.
            final String param = uri.getQueryParameter("tid");
            if (!TextUtils.isEmpty(param) && TextUtils.isDigitsOnly(param)) {
                tid = Long.parseLong(param);
            }
        }
        return tid;
    }

    public static StringBuffer schoolClassCourseBase() {
        StringBuffer sb = new StringBuffer(currentDomainInfo().api);
        stripTrailingSlash(sb);
        // The base ends in 'id=', so the course id must be appended directly after it, as
        // schoolClassCourseUrl does.
        return sb.append("/schoolclass/index#/sccoursepage?id=");
    }

    public static String schoolClassCourseUrl(int id) {
        StringBuffer sb = schoolClassCourseBase();
        return sb.append(id).toString();
    }

    public static int parseCourseId(final String url) {
        int id = 0;
        if (!TextUtils.isEmpty(url)) {
            final String subStr;
            // The last 'id=' in the URL is used: '...sccoursepage?id=42' yields 42. Any key ending
            // in 'id=', such as 'uid=', also counts as a match.
            if (url.contains("id=")) {
                final int i = url.lastIndexOf("id=");
                final String base = "id=";
                subStr = url.substring(i + base.length());
            } else {
                // Without 'id=', the leading digits of the last path segment are used:
                // '.../course/55' gives 55.
                final int j = url.lastIndexOf("/");
                subStr = url.substring(j + 1);
            }
            final String[] split = subStr.split("\\D");
            final String s = split[0];
            if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                id = Integer.parseInt(s);
            }
        }
        return id;
    }

    public static final String courseBuyUrl(String courseId) {
        StringBuffer sb = new StringBuffer(ApiUrls.currentDomainInfo().api);
        // courseId becomes the last path segment, appended as given.
        return sb.append("/schoolclass/course/buy/").append(courseId).toString();
    }

    //////////////////////////////////    Knowledge     //////////////////////////////////

    public static String knowledgeShareUrl(String name, long id) {
        StringBuffer sb = knowledgeBase();
        // Example: name 'abc' and id 7 give the api domain plus '/knowledge/abc/share/7/'.
        return sb.append(name).append("/share/").append(id).append("/").toString();
    }

    public static StringBuffer knowledgeBase() {
        SDomainInfo dm = SDomainResult.getCurrentDomain(BangApplication.getInstance()).domainInfo;
        StringBuffer sb = new StringBuffer(dm.api);
        stripTrailingSlash(sb);
        return sb.append("/knowledge/");
    }

    //////////////////////////////////    MEMBER CENTER     //////////////////////////////////

    public static String verifyRankListUrl() {
        return ApiUrls.currentDomainInfo().mp + "/user/verify/ranklist/";
    }

    ///////////////////////////  helpers   //////////////////////////////////////////

    public static SDomainInfo currentDomainInfo() {
        // Looked up on every call, with no caching here, so each URL reflects whichever domain set
        // is current at that moment.
        final SDomainInfo dm = SDomainResult.getCurrentDomain(BangApplication.getInstance()).domainInfo;
        return dm;
    }

    public final static String orderInfoUrl() {
        return ApiUrls.currentDomainInfo().pay + "/order/info/";
    }

    public static String apiHostName() {
        final String api = ApiUrls.currentDomainInfo().api;
        final String prefix1 = "http://";
        final String prefix2 = "https://";
        return api.replace(prefix1, "").replace(prefix2, "");
    }

    public static String apiRootDomain() {
        final String api = ApiUrls.currentDomainInfo().api;
        return hostBaseDomain(api);
    }

    public static String todayKnowledgeUrl() {
        return ApiUrls.currentDomainInfo().api + "/api/v1/today_knowledge/";
    }

    public static String userKnowledgeUrl(long kid) {
        StringBuffer sb = new StringBuffer(ApiUrls.currentDomainInfo().api);
        return sb.append("/api/v1/user_knowledge/").append(kid).append("/").toString();
    }

    public static String userKnowledgeListUrl() {
        return ApiUrls.currentDomainInfo().api + "/api/v1/user_knowledge/";
    }

    public static String appVersionUrl() {
        return ApiUrls.currentDomainInfo().api + "/api/v1/app/?os=2";
    }

    public static String pushTaskHomeUrl() {
        return ApiUrls.currentDomainInfo().api + "/api/v1/push_task_home/";
    }

    public static String pushTaskUrl() {
        return ApiUrls.currentDomainInfo().api + "/api/v1/push_task/";
    }

    public static String chatNoticeUrl(String uid2key) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().api);
        // uid2key is placed as a path segment between '/groupchat/' and '/chat_notice/'.
        return sb.append("/groupchat/").append(uid2key).append("/chat_notice/").toString();
    }

    public static String groupSettingsUrl(String uid2key) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().api);
        return sb.append("/groupchat/settings/").append(uid2key).append("/").toString();
    }

    public static String groupChatBaseUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/";
    }

    public static String showStatusUpdateUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/showstatus/update";
    }

    public static String recmdStatusUpdateUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/recmdstatus/update";
    }

    public static String nicknameUpdateUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/nickname/update";
    }

    public static String groupBuyUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/buy";
    }

    public static String levelShowStateUpdateUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/levelshowstate/update";
    }

    public static String groupEditUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/edit";
    }

    public static String userChatRoomsUrl() {
        return ApiUrls.currentDomainInfo().api + "/api/v1/user_chat_room/?limit=1000";
    }

    public static String teacherGroupsUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/teacher_group/?limit=1000";
    }

    public static String chatRoomNoticeUrl() {
        return ApiUrls.currentDomainInfo().api + "/api/v1/chat_room_notice/";
    }

    public static String recommendationListUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/recommendation/list/get?cache=28800";
    }

    public static String chatAttachB64Url() {
        return ApiUrls.currentDomainInfo().api + "/api/v1/chat_attach_b64/";
    }

    public static String groupCreateUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/create";
    }

    public static String groupAutoJoinUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/autojoin";
    }

    public static String chatRoomPropUrl(String uid) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().api);
        // Ends in '/?' so the caller can append query parameters.
        return sb.append("/api/v1/chat_room_prop/").append(uid).append("/?").toString();
    }

    public static String groupUserInfoUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/user/info/get";
    }

    public static String groupActiveByIdUrl(int activeId) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().api);
        // Unlike groupActiveUrl, which takes a String and ends with '/', this takes an int and
        // adds no trailing slash.
        return sb.append("/groupchat/active/").append(activeId).toString();
    }

    public static String groupQuitUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/quit";
    }

    public static String groupJoinListUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/join/list/get";
    }

    public static String groupJoinUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/join";
    }

    public static String groupAcceptUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/accept";
    }

    public static String pushStateUpdateUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/pushstate/update";
    }

    public static String groupKickUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/kick?";
    }

    public static String groupDissolveUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/dissolve";
    }

    public static String groupDetailUrl(String gid) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().api);
        sb.append("/groupchat/detail/").append(gid);
        return sb.toString();
    }

    public static String groupInviteUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/invite";
    }

    public static String emotionListUrl() {
        return ApiUrls.currentDomainInfo().api + "/groupchat/emotion/list/get";
    }

    public static String emotionUrl(String resId,
                                    int pasterId) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().api);
        sb = toHttpScheme(stripTrailingSlash(sb));
        sb.append("/groupchat/emotion/")
                .append(resId).append("?yuanbao=")
                .append(pasterId);
        return sb.toString();
    }

    public static String userTagsUrl() {
        String api = ApiUrls.currentDomainInfo().api;
        final String prefix = "/mapi/user_tags/";
        return api + prefix;
    }

    public static String userTagsAltUrl() {
        String api = ApiUrls.currentDomainInfo().api;
        // Builds the same string as userTagsUrl.
        final String prefix = "/mapi/user_tags/";
        return api + prefix;
    }

    public static String tagsContentUrl() {
        String api = ApiUrls.currentDomainInfo().api;
        final String prefix = "/mapi/tags_content/";
        return api + prefix;
    }

    public static String batchedContentUrl() {
        String api = ApiUrls.currentDomainInfo().api;
        final String prefix = "/mapi/batched_content/";
        return api + prefix;
    }

    public static String zixunItemUrl(long itemId) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().m);
        // Example: itemId 7 gives '/zixun/webview/item/id-7/'.
        sb.append("/zixun/webview/item/id-")
                .append(itemId)
                .append("/");
        return sb.toString();
    }

    public static String threadActivityUrl(int showNum,
                                           int type,
                                           int isCompressed) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().mp);
        // isCompressed is sent as the 'iscmp' value; all three integers go in as decimal text.
        sb.append("/forum/thread/activity/?shownum=")
                .append(showNum)
                .append("&type=")
                .append(type)
                .append("&iscmp=")
                .append(isCompressed);
        return sb.toString();
    }

    public final static String forumAttachPng300Url(final long uid,
                                                    final long imageId) {
        StringBuilder sb = new StringBuilder(currentDomainInfo().mp);
        // Example: uid 5 and imageId 9 give '/atth/f/5_9_300.png'.
        return sb.append("/atth/f/").append(uid)
                .append("_")
                .append(imageId)
                .append("_300.png")
                .toString();
    }

    public static String feedbackPageUrl() {
        // A fixed address, independent of the current domain set.
        return "https://atths.site.example/website/public_js/site/feedback.html";
    }

    public static String knowledgeCategoryUrl() {
        return ApiUrls.currentDomainInfo().api + "/knowledge/category/";
    }

    public static String adminPageUrl() {
        // The route after '#/' is a fragment, read by the page itself rather than sent to the
        // server.
        return ApiUrls.currentDomainInfo().mhd + "/#/m/tpl/admin.html";
    }

    public static String activityTplUrl() {
        return ApiUrls.currentDomainInfo().mp + "/bbs/forum/activity/showtpl#over";
    }

    public static String cmsFollowAllUrl() {
        return ApiUrls.currentDomainInfo().m + "/cms/follow/all";
    }

    public static String forumSearchUrl() {
        // Ends in 'q=' so the caller appends the query text directly.
        return ApiUrls.currentDomainInfo().mp + "/forum/search/reference/?q=";
    }

    /** Thread search; the keyword and the paging parameters are appended by the caller. */
    public static String forumThreadSearchUrl() {
        return ApiUrls.currentDomainInfo().mp + "/forum/search/?q=";
    }

    public static String hotKeywordUrl() {
        return ApiUrls.currentDomainInfo().api + "/webapp/hotkeyword/";
    }

    public static String schoolSearchBaseUrl() {
        return ApiUrls.currentDomainInfo().api + "/school/search/";
    }

    public static String experienceListUrl(){
        return ApiUrls.currentDomainInfo().api + "/school/experience/list/get";
    }

    public static String experienceDeleteUrl(){
        return ApiUrls.currentDomainInfo().api + "/school/experience/delete";
    }

    public static String experienceAddUrl(){
        return ApiUrls.currentDomainInfo().api + "/school/experience/add";
    }

    public static String schoolSearchUrl(String name,
                                         int type,
                                         int skip,
                                         int psize) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().api);
        // name goes in as wd without encoding, followed by type and the paging values.
        return sb.append("/school/search?")
                .append("wd=").append(name)
                .append("&type=").append(type)
                .append("&skip=").append(skip)
                .append("&psize=").append(psize)
                .toString();
    }

    public static String cupGameIndexUrl() {
        return ApiUrls.currentDomainInfo().api + "/cupgame/index";
    }

    public static String cupGameAllUrl() {
        return ApiUrls.currentDomainInfo().api + "/cupgame/index?type=all";
    }

    public static String cupGameUrl(int gameId) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().api);
        return sb.append("/cupgame/cupgame/").append(gameId).toString();
    }

    /**
     * The web page that buys a course on the pay host (the same order/buy that the gold payment
     * posts to, for courses paid by a third party).
     */
    public static String getCoursePayUrl(String courseId) {
        return ApiUrls.currentDomainInfo().pay + "/order/buy?type=course&id=" + courseId;
    }

    public static String orderShowUrl(String sn) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().pay);
        // sn becomes the last path segment after '/order/show/'.
        return sb.append("/order/show/").append(sn).toString();
    }

    public static String schoolClassBaseUrl() {
        // No trailing-slash trim here, unlike schoolClassPageUrl. The page helpers below append a
        // route directly after '#/'.
        return ApiUrls.currentDomainInfo().api + "/schoolclass/index#/";
    }

    public static String schoolClassPageUrl(String page) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().api);
        // Example: page 'list' yields '/schoolclass/index#/list' after the trimmed api domain.
        stripTrailingSlash(sb).append("/schoolclass/index#/").append(page);
        return sb.toString();
    }

    public static String audioPageUrl(int id) {
        // Example: id 5 gives the api domain plus '/schoolclass/index#/audiopage?id=5'. The id
        // lies inside the fragment.
        return schoolClassBaseUrl() + "audiopage?id=" + id;
    }

    public static String dailyPageUrl(String id) {
        return schoolClassBaseUrl() + "dailypage?id=" + id;
    }

    public static String qaPageUrl(String id) {
        return schoolClassBaseUrl() + "qapage?id=" + id;
    }

    public static String coursePageUrl(String id) {
        return schoolClassBaseUrl() + "coursepage?id=" + id;
    }

    public static StringBuilder wendaBase() {
        // Returns the builder ending in '/wenda/v2/' for callers to append to. The other wenda
        // builders below repeat this prefix inline instead of calling it.
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().app);
        stripTrailingSlash(sb);
        return sb.append("/wenda/v2/");
    }

    public static String wendaExpertUrl(String expertId) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().app);
        stripTrailingSlash(sb);
        sb.append("/wenda/v2/").append("expert/").append(expertId).append("/");
        return sb.toString();
    }

    public static String expertQuestionUrl() {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().app);
        stripTrailingSlash(sb);
        sb.append("/wenda/v2/").append("expert/question/1/");
        return sb.toString();
    }

    public static String wendaQuestionUrl(String qid) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().app);
        stripTrailingSlash(sb);
        sb.append("/wenda/v2/").append("question/").append(qid).append("/");
        return sb.toString();
    }

    public static boolean isWendaQuestionUrl(String url) {
        // url must not be null, because matches is called on it directly. The digits must be
        // followed by '/': '.../wenda/v2/question/15/' matches but '.../question/15' does not.
        return url.matches("http[s]?://\\S+/wenda/v2/question/\\d+/\\S*");
    }

    public static String parseQuestionId(String url) {
        String qid = "";
        if (!TextUtils.isEmpty(url)) {
            // Takes the text after the last 'question/' and keeps its leading digits as a string.
            // '.../question/15/' gives '15', and a non-digit right after the marker gives ''.
            int quesIndex = url.lastIndexOf("question/");
            String idStr = url.substring(quesIndex + "question/".length());
            String[] qidArr = idStr.split("\\D");
            qid = qidArr.length > 0 ? qidArr[0] : "";
        }
        return qid;
    }

    public static StringBuilder rewardAnswerUrl(String expertId, String answerId) {
        // Example: expertId '3' and answerId '9' give '/wenda/v2/expert/3/reward/?answer_id=9'
        // after the trimmed app domain. The builder is returned for further appends.
        StringBuilder sb = expertRewardBase(expertId);
        sb.append("?answer_id=").append(answerId);
        return sb;
    }

    public static StringBuilder expertRewardBase(String expertId) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().app);
        stripTrailingSlash(sb);
        sb.append("/wenda/v2/expert/").append(expertId).append("/reward/");
        return sb;
    }

    public final static String expertServeCommentUrl(final String expertUid) {
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().app);
        stripTrailingSlash(sb);
        sb.append("/wenda/v2/").append("expert_serve_comment/")
                .append(expertUid)
                .append("/new/");
        return sb.toString();
    }

    public final static String expertRewardUrl(final String expertId) {
        // Same path as expertRewardBase, returned as a String.
        StringBuilder sb = new StringBuilder(ApiUrls.currentDomainInfo().app);
        stripTrailingSlash(sb);
        sb.append("/wenda/v2/").append("expert/")
                .append(expertId)
                .append("/reward/");
        return sb.toString();
    }

    /**
     * Exact match: a host counts as known only when it equals, ignoring case, the host of one of
     * the listed domain strings.
     */
    public static boolean isKnownHost(String host) {
        SDomainInfo dm = currentDomainInfo();
        // host must be non-null, because equalsIgnoreCase is called on it. The eight domain fields
        // are checked in order, and the first match ends the search.
        return isHostOf(dm.api, host)
                || isHostOf(dm.jzb, host)
                || isHostOf(dm.m, host)
                || isHostOf(dm.mhd, host)
                || isHostOf(dm.mp, host)
                || isHostOf(dm.pay, host)
                || isHostOf(dm.staticX, host)
                || isHostOf(dm.app, host);
    }

    private static boolean isHostOf(String domain, String host) {
        // A domain string without a scheme parses with a null host, and equalsIgnoreCase(null) is
        // false, so such an entry never matches.
        return host.equalsIgnoreCase(Uri.parse(domain).getHost());
    }

    // Drops the first host label when the host has at least three labels.
    public final static String hostBaseDomain(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String rootDomain = host;
        int separatorIndex = rootDomain.indexOf(".") + 1;
        // Searching from just after the first dot tells whether a second dot exists, that is,
        // whether the host has at least three labels.
        if (rootDomain.indexOf(".", separatorIndex) >= 0) {
            rootDomain = rootDomain.substring(separatorIndex);
        }
        return rootDomain;
    }

    public static boolean isKnowledgeUrl(String url) {
        boolean result = false;
        // The category check runs first, since every category URL also contains the broader
        // '/knowledge/' marker tested next. url must be non-null.
        if (url.contains("site.example/knowledge/category/")) {
            return false;
        }
        if (url.contains("site.example/knowledge/")) {
            return true;
        }

        // For other hosts, rebuilds the same test from the root domain of the current api domain.
        // 'root/knowledge/' must appear and 'root/knowledge/category/' must not. Example: with
        // root 'site.example', '.../site.example/knowledge/12' passes.
        StringBuffer sb = new StringBuffer(hostBaseDomain(currentDomainInfo().api));
        stripTrailingSlash(sb).append("/knowledge/");
        if (url.contains(sb)) {
            sb.append("category/");
            if (url.contains(sb)) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }


    public final static boolean isShareUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            // Accepts the share base as built, or the base with its scheme switched. An https base
            // also admits the http form of the URL, and an http base admits the https form.
            String base = schoolClassShareBase().toString();
            if (url.startsWith(base)) {
                return true;
            } else if (base.startsWith("https") && url.startsWith(base.replace("https", "http"))) {
                return true;
            } else {
                return url.startsWith(base.replace("http", "https"));
            }
        }
        return false;
    }

    public static String shareUrl(String cId) {
        return schoolClassShareBase().append(cId).toString();
    }

    public static StringBuilder schoolClassShareBase() {
        final StringBuilder sb = new StringBuilder(currentDomainInfo().api);
        stripTrailingSlash(sb);
        // The base ends in 'id=', so shareUrl appends the id directly, and isShareUrl compares
        // against this same string.
        sb.append("/schoolclass/newread/share?id=");
        return sb;
    }

    public static String parseQueryId(final String url) {
        // An empty url returns "0". Otherwise the value of the id parameter is returned, and
        // Uri.getQueryParameter gives null when there is none, so callers see either "0" or null
        // for a missing id.
        String id = "0";
        if (!TextUtils.isEmpty(url)) {
            Uri u = Uri.parse(url);
            id = u.getQueryParameter("id");
        }
        return id;
    }

    @SuppressLint("DefaultLocale")
    public static String resizeImageUrl(final String url, final int w, final int h) {
        // Returns the url unchanged when it is empty, not on the https static host, or already
        // contains '/resize/', so resizing is never applied twice.
        if (TextUtils.isEmpty(url) || !url.contains("https://static.site.example") || url.contains("/resize/")) {
            return url;
        }

        Uri uri = Uri.parse(url);
        String resizedUrl;
        int rw, rh;
        // The screen width from the app's display info caps the requested width in every branch.
        int maxWidth = BangApplication.getInstance().getDisplayInfo().screenWidth;
        if (w == 0) {
            resizedUrl = String.format("https://%s/resize/%d_-_0%s", uri.getHost(), maxWidth, uri.getPath());
        } else if (h <= 0) {
            // With no positive height, only the width is sent, capped at the screen width.
            rw = w > maxWidth ? maxWidth : w;
            resizedUrl = String.format("https://%s/resize/%d_-_0%s", uri.getHost(), rw, uri.getPath());
        } else {
            rw = w;
            rh = h;
            // Scales the height by the same ratio in integer arithmetic. w 1200, h 800 and screen
            // width 1080 give rw 1080 and rh 800*1080/1200 = 720.
            if (w > maxWidth) {
                rw = maxWidth;
                rh = h * maxWidth / w;
            }
            // Host and path are kept, the scheme is always https, and any query or fragment of the
            // input url is dropped.
            resizedUrl = String.format("https://%s/resize/%d_%d_0%s", uri.getHost(), rw, rh, uri.getPath());
        }
        return resizedUrl;
    }

    public static String resizeImageDefaultUrl(final String url) {
        // Passing 0 for both sizes selects the screen-width branch.
        return resizeImageUrl(url, 0, 0);
    }

}
