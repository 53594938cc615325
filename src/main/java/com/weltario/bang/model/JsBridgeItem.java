package com.weltario.bang.model;

import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.google.gson.Gson;
import com.zentania.android.component.share.JsBridgeShareData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeItem implements ParamKeys {

    public static final String SCHEMA = "wvjbscheme://";
    /**
     * A format pattern: filling %s with a callbackId yields a javascript: URL that calls that
     * callback in the page's responseCallbacks table.
     */
    public static final String CALLBACK_URL = "javascript:responseCallbacks[\"%s\"]()";

    public String handlerName;
    public String callbackId;
    /**
     * Set in fromData from the message's "data" member; null when that member is absent or not a
     * JSON object.
     */
    public JSONObject data;

    /**
     * Each constant carries the handler name the page sends; UNKNOWN uses the empty string, so an
     * empty name also resolves to UNKNOWN.
     */
    public enum JsBridgeAction {

        UNKNOWN(""),

        UPDATE_BACK_BUTTON("backBtnControlHandler"),
        OPEN_URL_HANDLER("openURLHandler"),
        OPEN_ONE2ONE("gotoOneTOneChat"),
        REPLY_QA("replyExpertComplete"),
        SEGEMT("segment"),
        SCHOOL_DETAIL("schoolDetailView"),
        NAV_BTN("multipleNavBtn"),
        GO2QA_ANSWER("gotoQAAnswer"),
        GO2QA_DETAIL("gotoQADetail"),
        COURSE_SINGED("courseSigned"),
        COURSE_PAY_ALERT("coursePayAlert"),
        TURN_TO_COURSE("turnToCourse"),
        SHOW_CLASSROOM_DETAIL("showClassroomDetail"),
        CLASS_ROOM_REVIEW("showCommentList"),
        IS_INSTALL_WECHAT("isInstallWechat"),
        ALI_PAY("alipay"),
        WX_PAY("wechatpay"),
        CHANGE_TITLE("changeTitle"),
        SCHOOL_FOLLOW("schoolFollowHandler"),
        SHOW_SEARCH_BOX("showSearchView"),//显示搜索栏
        JUMP_TO_SEARCH("searchKeyword"),//搜索
        JUMP_TO_BUTTON("pageJumpButton"),
        TO_ANY_PAGE("gotoAnyPageHandler"),
        GET_USER_INFO("getUserInfoHandler"),
        SHOW_UPDATE_DIALOG("showUpdateDialog"),
        JOIN_ACTIVITY("acCallback"),
        CLOSE("closeWebview"),
        CHANGE_NAVCOLOR("changeNavColor"),
        USER_PROFILE("userProfileHandler"),
        THREAD_DETAIL("threadsDetailHandler"),
        GROUP_DETAIL("groupDetailHandler"),
        JOIN_CHAT("groupChatHandler"),
        PRIVATE_MESSAGE("privateChatHandler"),
        SHARE_BUTTON("shareBtn"),
        SEND_PRIVATE_MESSAGE("newrivateChatHandler"),
        GO_SYSTEM_BROWSER("outAppRedirectURLHandler"),
        GO_APP_BROWSER("innerAppRedirectURLHandler"),
        PULL_DOWN_REFRSH("showRefresh"),
        SHARE("shareHandler"),
        NOLOGIN("noLoginHandler"),
        DOCALL("telephoneHandler"),
        DOSMS("sendSMSHandler"),
        BOTTOMBAR("bottomBarShowHandler"),
        UPDATE_USERINFO("userInfoUpdateHandler"),
        UPDATE_SCHOOLINFO("updateSchoolHandler"),
        CHECK_NETWORK("checkNetwork"),
        SHOW_TOAST("showToastHanlder"),
        COPYSOMETHING("PasteboardHandler"),
        SHOW_ALERT("showAlertHanlder"),
        SEND_CLIPBOARD_CONTENT("loadPasteboardHandler"),
        SHOW_LOADING("showLoadingHanlder"),
        ISCANBACK("canBackHanlder"),
        CMIT("addressListHandler"),//地址簿
        DOWNLOAD_FILE("downloaderHandler"),//按urlScheme的名字下载文件并且打开
        ENTER_GROUP_LIST("enterGroupList"),//进入群组
        ENTER_THREAD_LIST("enterThreadList"),//进入话题列表
        ENTER_PRAISE_THREAD_LIST("enterPraiseThreadList"),//进入点赞列表
        BAN_PAGE_SWIPEBACK("disableExit"),//禁用页面滑动返回
        USER_INGOT_CHANGE("goldChange"),
        ENTER_KNOWLEDGE_BROWSER("enterKnowledge"),
        POST_TOPIC("newTopic"),
        KNOWLEDGE_PARAMS_UPDATE("transKnowledgeInfo"),
        ENTER_FORUM("goToFaction"),
        ENTER_LIVE_GROUP_LIST("onlineGroupchat"),
        CUP_FOLLOW_STATE_CHANGE("cupGamesFollowHandler"),
        GO_SCHOOL_REPUTATION("schoolAppraiseListHandler"),
        Go_SCHOOL_ALBUM("schoolAlbumListHandler"),
        ORDER_STATUS_CHANGE("orderStatusChange"),
        PAY_SUCCESS_CLOSE_PAGE("paySuccessClosePage"),

        PDF_VIEWER_PAGES_COUNT("pagesCount"),
        PDF_VIEWER_PAGE_NUM("pageNumber"),
        PDF_VIEWER_HYPERLINK_CLICK("userClick"),
        AUDIO_START_RUN("runAudio");

        /**
         * Filled once in the static block below from values(), keyed by each constant's handler
         * name.
         */
        private static final Map<String, JsBridgeAction> map;
        private String value;

        JsBridgeAction(String tag) {
            value = tag;
        }

        /**
         * Returns the matching constant, or UNKNOWN for any name not in the table, including null,
         * because a HashMap lookup accepts a null key and no constant is stored under null.
         */
        public static JsBridgeAction getAction(String value) {
            JsBridgeAction action = JsBridgeAction.UNKNOWN;
            return map.containsKey(value) ? map.get(value) : action;
        }

        static {
            map = new HashMap<>();
            for (JsBridgeAction action : JsBridgeAction.values()) {
                map.put(action.value, action);
            }
        }

    }

    /**
     * Returns null when data is null or empty or its JSON cannot be reparsed; a JSONException is
     * printed and swallowed.
     */
    public JsBridgeShareData getShareData() {

        JsBridgeShareData data = null;

        if (this.data != null && !TextUtils.isEmpty(this.data.toString())) {

            try {

                String dataJson = new JSONObject(this.data.toString()).toString();

                data = BangApplication.getInstance().getGson().fromJson(dataJson, JsBridgeShareData.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return data;

    }

    /**
     * Converts data straight to nav colors with the shared Gson; returns null when data is null or
     * empty.
     */
    public JsBridgeNavColorData getNavColorData() {

        JsBridgeNavColorData data = null;

        if (this.data != null && !TextUtils.isEmpty(this.data.toString())) {

            String dataJson = this.data.toString();

            data = BangApplication.getInstance().getGson().fromJson(dataJson, JsBridgeNavColorData.class);

        }

        return data;

    }

    public static JsBridgeItem fromData(String data, Gson gson) {

        JsBridgeItem item = null;

        if (!TextUtils.isEmpty(data) && (data.trim().startsWith(JsBridgeItem.SCHEMA))) {
            try {
                int length = JsBridgeItem.SCHEMA.length();
                String jstr = data.substring(length);
                JSONObject obj = new JSONObject(jstr);
                item = gson.fromJson(obj.toString(), JsBridgeItem.class);
                item = gson.fromJson(jstr, JsBridgeItem.class);
                // data is set from the org.json parse of the "data" member, so it holds a
                // JSONObject whatever Gson produced for that field.
                item.data = obj.optJSONObject("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return item;

    }

    /**
     * Resolves the stored handlerName through the enum table; unmatched names give UNKNOWN.
     */
    public JsBridgeAction getAction() {
        return JsBridgeAction.getAction(handlerName);
    }

    /**
     * Target type of getNavColorData; the colors stay as the strings the page sends, unparsed.
     */
    public static class JsBridgeNavColorData {
        public String backgroundColor;
        public String titleColor;
        public String separateLineColor;
        public String btnColor;
    }

}
