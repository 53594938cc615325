/*
 * Joins chat groups or lectures for the current user and loads group lists. joinGroup is the entry
 * point: it blocks guest users, checks room capacity, then sends knowledge and school rooms to
 * joinKnowledgeGroup, an auto-join request, and other rooms to applyJoinGroup, an application
 * request or the join page. Both requests map the server's error code through JoinResultCode and
 * report it to a JoinCallback with a request code naming the path taken. JoinCallbackAdapter turns
 * each outcome into toasts or follow-up steps; an over-limit outcome leads to checkGroupNumLimit,
 * whose dialog can start buyGroupNumber. Async handlers reach the activity through SoftReference.
 */
package com.weltario.bang.interactor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.JoinGroupActivity;
import com.weltario.bang.chat.ChatCache;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.component.LiveChatGroupListComponent;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.model.GroupUserInfoItem;
import com.weltario.bang.model.RegisterItem;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.BaseApplication;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 讲座或小组 Interactor
 */
public class GroupInteractor2 {

    /**
     * 加入讲座结果返回code
     */
    public  static final int REQUEST_CODE_AUTO_JOIN = 11020;
    /**
     * Passed as resultCodeStatus to onJoinResult: REQUEST_CODE_AUTO_JOIN marks the auto-join path
     * and this value the apply path, and the adapter handles SUCCESS differently for each.
     */
    public  static final int REQUEST_CODE_APPLY_JOIN = 11021;
    /**
     * Maps numeric server error codes to join outcomes, with 0 meaning success.
     */
    public enum JoinResultCode {
        SUCCESS(0),
        SYSTEM_ERROR(100010),
        AUTO_JOIN_NOT_ALLOWED(100029),
        CAN_JOIN_GROUP_NUMBER_OVERFLOW(100013),
        ALREADY_JOINED_GROUP(100006),
        GROUP_MEMBER_FULL(100016);

        private int code;
        JoinResultCode(int code) {
            this.code = code;
        }

        /**
         * Lookup from numeric code to constant, filled by the static block below with every
         * constant.
         */
        static Map<Integer, JoinResultCode> codeByValue = new HashMap<>();

        static {
            for (JoinResultCode item : values()) {
                codeByValue.put(item.code, item);
            }
        }

        /**
         * A code missing from the table falls back to SYSTEM_ERROR, so 100099 gives SYSTEM_ERROR
         * while 100013 gives CAN_JOIN_GROUP_NUMBER_OVERFLOW.
         */
        public static JoinResultCode getAutoJoinResultCode(int code) {
            JoinResultCode resultCode = SYSTEM_ERROR;
            if (codeByValue.containsKey(code)) {
                resultCode = codeByValue.get(code);
            }
            return resultCode;
        }
    }

    /**
     * 进入新的讲座
     */
    public interface GroupInteractorContract {

        /**
         * 点击加入讲座/小组按钮
         *
         * @param activity
         * @param roomItem
         * @param reason
         * @param callback
         * @param isPrivate
         */
        void joinGroup(BaseActivity activity, XmppUserChatRooms.UserChatRoom roomItem, String reason, JoinCallback callback, boolean isPrivate);

        /**
         * 开始群数量购买
         */
        void buyGroupNumber(BaseActivity baseActivity);

        /**
         * 检测讲座数量限制
         *
         * @param activity
         */
        void checkGroupNumLimit(BaseActivity activity);

        /**
         * 加入知识导航讲座
         *
         * @param activity
         * @param roomName
         * @param reason
         * @param callback
         */
        void joinKnowledgeGroup(BaseActivity activity, String roomName, String reason,String name,JoinCallback callback);

        /**
         * 申请加入讲座
         * @param activity
         * @param roomName
         * @param reason
         * @param isPrivate
         * @param callback
         */
        void applyJoinGroup(BaseActivity activity, String roomName, String reason, boolean isPrivate,JoinCallback callback);

        /**
         * Loads the user's chat rooms, forwarding finish, result and error to the room list
         * callback.
         */
        void loadRoomList(Context activity, boolean forceRefresh, RoomListCallback roomListCallback);

        /**
         * Loads the live-teaching group list; a reply without a room list reaches the callback as
         * an error.
         */
        void loadLiveTeachGroupList(Context activity, boolean forceRefresh, BaseInteractor.ResultCallback<LiveChatGroupListComponent.LiveTeachRoomListResult> resultCallback);
    }

    public interface JoinCallback extends BaseInteractor.BaseCallback {
        /**
         * resultCodeStatus is REQUEST_CODE_AUTO_JOIN or REQUEST_CODE_APPLY_JOIN, and activity can
         * be null because callers pass the content of a SoftReference that may have been cleared.
         */
        void onJoinResult(BaseActivity activity, String roomName, JoinResultCode resultCode,int resultCodeStatus);
    }

    public interface RoomListCallback extends BaseInteractor.BaseCallback {
        /**
         * states is the status value passed on from the REST success callback, together with the
         * parsed room list.
         */
        void onRoomListLoaded(int states, XmppUserChatRooms roomResult);
    }

    // join callback that reports the result with toasts
    public abstract static class JoinCallbackAdapter implements JoinCallback {

        @Override
        public void onJoinResult(BaseActivity activity, String roomName, JoinResultCode resultCode, int resultCodeStatus) {
            // The application context is used for toasts, so every outcome except the limit check
            // works without an activity.
            BaseApplication bangApplication = BangApplication.getInstance();
            switch (resultCode) {
                case SUCCESS: // join success.
                    // After a successful application only a toast is shown; after an auto-join the
                    // group cache is cleared and the GroupActivity class flag reset instead, with
                    // no toast.
                    if (resultCodeStatus == REQUEST_CODE_APPLY_JOIN) {
                        Toast.makeText(BangApplication.getInstance(),R.string.msg_join_success, Toast.LENGTH_LONG).show();
                    } else {
                        ChatCache.GroupCache.clear(bangApplication);
                        BangApplication.getInstance().getActivityRecords().setClassFlag(GroupActivity.class, false);
                    }
                    // Both success paths record the room name for the current user's uid and post
                    // GROUP_STATUS_CHANGE_EVENT, so listeners can refresh their group state.
                    GroupJoinTool groupJoinTool = new GroupJoinTool(bangApplication);
                    groupJoinTool.save(BangApplication.getInstance().getCurrentUser().uid,roomName);
                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.GROUP_STATUS_CHANGE_EVENT));
                    break;

                case AUTO_JOIN_NOT_ALLOWED:
                    Toast.makeText(bangApplication, R.string.tips_info_auto_joined_not_allowed, Toast.LENGTH_LONG).show();
                    break;
                case CAN_JOIN_GROUP_NUMBER_OVERFLOW:
                    // The limit check needs an activity for its loader and dialog, so without one
                    // only a toast is shown.
                    if (activity == null) {
                        Toast.makeText(bangApplication, R.string.tips_info_can_join_group_number_overflow, Toast.LENGTH_SHORT).show();
                    } else {
                        // check how many groups the user can join.
                        new GroupInteractorImpl().checkGroupNumLimit(activity);
                    }
                    break;
                case ALREADY_JOINED_GROUP:
                    Toast.makeText(bangApplication, R.string.tips_info_already_joined_group, Toast.LENGTH_LONG).show();
                    break;
                case SYSTEM_ERROR:
                    Toast.makeText(bangApplication, R.string.tips_info_system_error, Toast.LENGTH_LONG).show();
                    break;
                case GROUP_MEMBER_FULL:
                    Toast.makeText(bangApplication, R.string.tips_info_group_member_full, Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        public void onError(Throwable error, String responseString) {
            // Every transport or parse failure that reaches the adapter ends in this one generic
            // toast.
            Toast.makeText(BangApplication.getInstance(),R.string.tips_failed_apply_join_group, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinish() {
            // do nothing.
        }
    }

    /**
     * Real interact implement class.
     */
    public static class GroupInteractorImpl implements GroupInteractorContract {

        /**
         * Stands in when joinGroup gets no callback: it keeps the adapter's result handling but
         * silences errors and finish.
         */
        private JoinCallbackAdapter emptyCallback = new JoinCallbackAdapter() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Throwable error, String responseString) {

            }
        };

        @Override
        public void joinGroup(BaseActivity baseActivity, XmppUserChatRooms.UserChatRoom roomItem, String reason,
                        JoinCallback callbackParam, boolean toJoinPage) {
            // Guest users get the login dialog and no request is sent.
            if (AppPreferences.getInstance(baseActivity).isYoukeUser()) {
                DialogUtils.showNoLoginDialog(baseActivity,baseActivity.getString(R.string.loginDialog_join_group));
                return;
            }
            JoinCallback callback = callbackParam;
            if (callback == null) {
                callback = emptyCallback;
            }

            // 当前加入人数小于最大人数时 - 判断是否是知识导航讲座
            if (roomItem.current_users < roomItem.max_users) {
                // Reached only while current_users is below max_users. Knowledge and school rooms
                // are auto-joined with no knowledge_unique; every other type goes through an
                // application, where toJoinPage chooses the join page over a direct request.
                XmppUserChatRooms.RoomType roomType = roomItem.getRoomType();
                if (roomType == XmppUserChatRooms.RoomType.KNOWLEDGE || roomType == XmppUserChatRooms.RoomType.SCHOOL) {
                    // 知识导航讲座/校园小组
                    joinKnowledgeGroup(baseActivity,roomItem.name, reason, null,callback);
                } else {
                    // 普通小组
                    applyJoinGroup(baseActivity,roomItem.name, reason, toJoinPage,callback);
                }
            } else {
                // Reached when current_users is at least max_users, e.g. 50 of 50; no request is
                // sent and the callback is not called.
                Toast.makeText(baseActivity, R.string.tips_info_group_member_full, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void buyGroupNumber(BaseActivity baseActivity) {
            // A null activity returns before any request, since the loader and toasts rely on it.
            if (null == baseActivity) {
                return;
            }
            baseActivity.getPresenter().showLoading();
            final SoftReference<BaseActivity> activityRef = new SoftReference<>(baseActivity);
            String groupBuyUrl = ApiUrls.groupBuyUrl();
            RequestParams requestParams = new RequestParams();
            // The purchase request sends a fixed buy_type of "2".
            requestParams.put("buy_type", "2");

            ApiClient.getWithCallback(groupBuyUrl, requestParams, new ResponseCallback<com.weltario.bang.model.Result>() {
                @Override
                public void onSuccess(int statusCode, com.weltario.bang.model.Result content) {
                    // Once the activity has been collected the reply is dropped, including hiding
                    // the loader.
                    if (activityRef.get() != null) {
                        BaseActivity baseActivity = activityRef.get();
                        baseActivity.getPresenter().hideLoading();
                        // errorCode 100022 shows the ingot_not_sufficient toast; otherwise state 1
                        // counts as a completed purchase, shows the success toast and refreshes
                        // user info; any other reply shows nothing.
                        if (content.errorCode == 100022) {
                            Toast.makeText(baseActivity, R.string.tips_info_ingot_not_sufficient, Toast.LENGTH_SHORT).show();
                        } else if (content.state == 1) {
                            Toast.makeText(baseActivity, R.string.tips_success_increase_group_max_num,
                                    Toast.LENGTH_LONG).show();
                            BangActions.asyncUserInfo();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable paramThrowable, String paramString) {
                    if (activityRef.get() != null) {
                        activityRef.get().getPresenter().hideLoading();
                        // The base failure handling runs only while the activity is still
                        // reachable.
                        super.onFailure(paramThrowable, paramString);
                    }
                }
            });
        }

        /**
         * Instance state shared across calls: the handler inside checkGroupNumLimit writes the
         * latest parsed info here and reads it back for the dialog text.
         */
        private GroupUserInfoItem groupInfo;

        @Override
        public void checkGroupNumLimit(final BaseActivity baseActivity) {
            // Fetches the user's group purchase info and shows a dialog offering extra join slots;
            // baseActivity must be non-null, because showLoading is called on it before any
            // request.
            final SoftReference<BaseActivity> activityRef = new SoftReference<>(baseActivity);
            baseActivity.getPresenter().showLoading();
            ApiClient.getDirect(ApiUrls.groupUserInfoUrl(), new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    // A failed request is only logged; the loader is hidden in onFinish.
                    Logger.warn(responseString);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Only HTTP 200 with a non-empty body opens the dialog; any other reply just
                    // ends the loading state.
                    if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {
                        handleGroupUserInfo(responseString);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // This tests the SoftReference object, which is always set, not the activity
                    // it holds, which is dereferenced directly.
                    if (activityRef != null) {
                        activityRef.get().getPresenter().hideLoading();
                    }
                }

                private void handleGroupUserInfo(String responseString) {
                    if (activityRef.get() != null) {
                        BaseActivity baseActivity = activityRef.get();
                        // The body is parsed with the application's Gson, and groupInfo.res must
                        // be present for the dialog text below.
                        groupInfo = BangApplication.getInstance().getGson().fromJson(responseString,
                                GroupUserInfoItem.class);
                        Toast.makeText(baseActivity, R.string.msg_canot_join_more,
                                Toast.LENGTH_LONG).show();

                        // The balance line is built from the stored user's vipscore.
                        String myYuanbao = baseActivity.getString(R.string.yuanbao_text,
                                AppPreferences.getInstance(baseActivity).getUser().vipscore);

                        // The message is filled with buy_join_need_score and buy_join_num, the
                        // choices come from the action_buy_group_num array, and the cancel button
                        // takes the cancel string.
                        DialogUtils.showHtmlListDialog(baseActivity, baseActivity.getString(
                                R.string.join_group_desc, groupInfo.res.buy_join_need_score,
                                groupInfo.res.buy_join_num), myYuanbao, baseActivity.getResources()
                                        .getStringArray(R.array.action_buy_group_num),
                                baseActivity.getString(R.string.cancel),
                                new MaterialDialog.ListCallback() {

                                    @Override
                                    public void onSelection(MaterialDialog materialDialog, View view,
                                            int selectIndex, CharSequence charSequence) {
                                        switch (selectIndex) {
                                        // Choice 0 starts a purchase while the activity is alive;
                                        // otherwise the action is reported as canceled.
                                        case 0:
                                            if (activityRef.get() != null) {
                                                buyGroupNumber(activityRef.get());
                                            } else {
                                                Toast.makeText(BangApplication.getInstance(),
                                                        R.string.tips_info_action_canceled,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        case 1:
                                            if (activityRef.get() != null) {
                                                new ThreadActivity.ThreadIntentBuilder(activityRef.get(),
                                                        3062956L);
                                            }
                                            break;
                                        }
                                    }
                                }, null);
                    }
                }
            });
        }

        /**
         * 加入知识导航讲座
         *
         * @param baseActivity
         * @param roomName
         * @param reason
         * @param callback
         */
        @Override
        public void joinKnowledgeGroup(final BaseActivity baseActivity, final String roomName, String reason,String knowledgeUnique,JoinCallback callback) {
            // you ke user process with special tips.
            if (AppPreferences.getInstance(baseActivity).isYoukeUser()) {
                // Checked here as well because this method is part of the public contract and can
                // be called without going through joinGroup.
                DialogUtils.showNoLoginDialog(baseActivity, baseActivity.getString(R
                        .string.loginDialog_join_group));
                return;
            }

            final SoftReference<BaseActivity> activityRef = new SoftReference<>(baseActivity);
            final JoinCallback callbackFinal = callback;
            // The request sends the room name and, only when non-empty, knowledge_unique; reason
            // is not sent on this path.
            RequestParams requestParams = new RequestParams();
            requestParams.put("name", roomName);
            if (!TextUtils.isEmpty(knowledgeUnique)) {
                requestParams.put("knowledge_unique", knowledgeUnique);
            }
            String autoJoinUrl = ApiUrls.groupAutoJoinUrl();
            // JsonHttpResponseHandler parses the body into a JSONObject before onSuccess is
            // called.
            ApiClient.get(autoJoinUrl, requestParams, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response != null) {
                        // errcode is read with optInt, so a missing field yields 0 and maps to
                        // SUCCESS.
                        JoinResultCode resultCode = JoinResultCode.getAutoJoinResultCode(response.optInt("errcode"));
                        if (callbackFinal != null) {
                            // activityRef.get() can be null here, and the adapter then falls back
                            // to toasts where it needs an activity.
                            callbackFinal.onJoinResult(activityRef.get(), roomName, resultCode,REQUEST_CODE_AUTO_JOIN);
                        }
                    } else {
                        // A null JSON body is passed to onFailure with no Throwable and an empty
                        // message, so the callback sees it as onError.
                        onFailure(statusCode, null, "", null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    super.onFailure(statusCode, headers, responseString, error);
                    if (callbackFinal != null) {
                        callbackFinal.onError(error, responseString);
                    }
                }
            });
        }

        /**
         * 申请加入普通讲座
         *
         * @param baseActivity
         * @param roomName
         * @param toJoinGroupPage 是否进入申请讲座页面
         * @param callback
         */
        @Override
        public void applyJoinGroup(final BaseActivity baseActivity, final String roomName, String reason,
                                         boolean toJoinGroupPage,JoinCallback callback) {
            // you ke user process with special tips.
            if (AppPreferences.getInstance(baseActivity).isYoukeUser()) {
                // Guest users get the login dialog and no page or request follows.
                DialogUtils.showNoLoginDialog(baseActivity, baseActivity.getString(R
                        .string.loginDialog_join_group));
                return;
            }

            // With toJoinGroupPage true the join page opens and no request, loader or callback
            // follows here.
            if (toJoinGroupPage) {
                // start join group activity.
                new JoinGroupActivity.JoinGroupLauncher(baseActivity, roomName).start();
                return;
            }
            // The loader is hidden by whichever handler runs first; onFinish hides it again, so it
            // closes on every path.
            baseActivity.getPresenter().showLoading();
            final SoftReference<BaseActivity> activityRef = new SoftReference<>(baseActivity);

            RequestParams requestParams = new RequestParams();
            requestParams.put("name", roomName);
            String joinReason = reason;
            // An empty or null reason is replaced with a default message built from the stored
            // user's uname.
            if (TextUtils.isEmpty(reason)) {
                joinReason = baseActivity.getString(R.string.default_apply_joingroup_message, AppPreferences.getInstance
                        (baseActivity).getUser().uname);
            }
            requestParams.put("reason", joinReason);
            final JoinCallback callbackFinal = callback;
            String applyJoinUrl = ApiUrls.groupJoinUrl();
            ApiClient.get(applyJoinUrl, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    if (activityRef.get() != null) {
                        activityRef.get().getPresenter().hideLoading();
                    }
                    Toast.makeText(BangApplication.getInstance(), R.string.msg_join_failure, Toast
                            .LENGTH_SHORT).show();
                    if (callbackFinal != null) {
                        callbackFinal.onError(error, responseString);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        Logger.warn("applyJoinNormalGroup ---> wiki -------->" + 0);
                    BaseActivity baseActivity = activityRef.get();
                    if (baseActivity != null) {
                        baseActivity.getPresenter().hideLoading();
                        Logger.warn("applyJoinNormalGroup ---> wiki -------->   " + -1);
                    }
                    // Only HTTP 200 with a non-empty body is parsed; anything else goes through
                    // onFailure.
                    if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {
                        Logger.warn("applyJoinNormalGroup ---> wiki -------->   " + 2);
                        try {
                            RegisterItem registerItem = BangApplication.getInstance().getGson().fromJson
                                    (responseString, RegisterItem.class);
                            Logger.warn("applyJoinNormalGroup ---> wiki -------->   " + 3);

                            if (registerItem != null) {
                                Logger.warn("applyJoinNormalGroup ---> wiki -------->   " + 4);
                                // The error code is mapped first, but state 1 overrides it: state
                                // 1 with errorCode 100006 still reports SUCCESS.
                                JoinResultCode resultCode = JoinResultCode.getAutoJoinResultCode(registerItem.errorCode);
                                if (registerItem.state == 1) { // state 为 1 时表示申请加入小组成功
                                    resultCode = JoinResultCode.SUCCESS;
                                }
                                if (callbackFinal != null) {
                                    callbackFinal.onJoinResult(baseActivity, roomName, resultCode,REQUEST_CODE_APPLY_JOIN);
                                }
                            } else {
                                // A null parse result goes through onFailure, which shows the
                                // join-failure toast and calls onError.
                                onFailure(statusCode, null, "", null);
                            }
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is only printed, so the callback receives neither a
                            // result nor an error.
                            e.printStackTrace();
                        }
                    } else {
                        onFailure(statusCode, null, "", null);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (activityRef.get() != null) {
                        activityRef.get().getPresenter().hideLoading();
                    }
                }
            });
        }

        @Override
        public void loadRoomList(Context context, boolean forceRefresh, final RoomListCallback roomListCallback) {
            RestClient.getRestful(ApiUrls.userChatRoomsUrl(), new ResponseCallback<XmppUserChatRooms>() {
                @Override
                public void onFinish() {
                    // roomListCallback is used without a null check on every event, so callers
                    // must pass one.
                    roomListCallback.onFinish();
                }

                @Override
                public void onSuccess(int states, XmppUserChatRooms roomResult) {
                    roomListCallback.onRoomListLoaded(states, roomResult);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    roomListCallback.onError(error, content);
                }
            }, forceRefresh, context);
        }

        @Override
        public void loadLiveTeachGroupList(Context context, boolean forceRefresh, final BaseInteractor.ResultCallback<LiveChatGroupListComponent.LiveTeachRoomListResult> resultCallback) {
            // 获取网络
            Logger.warn("bug ------> getLiveTeachGroupList -----> ");
            // Content without a room list is turned into an onFailure call with a null error, so
            // the result callback sees it as onError.
            RestClient.getRestful(ApiUrls.teacherGroupsUrl(), new ResponseCallback<LiveChatGroupListComponent.LiveTeachRoomListResult>() {
                @Override
                public void onSuccess(int states, LiveChatGroupListComponent.LiveTeachRoomListResult roomResult) {
                    super.onSuccess(states, roomResult);
                    if (roomResult != null && roomResult.roomList != null) {
                        if (resultCallback != null) {
                            resultCallback.onResult(states, roomResult);
                        }
                    } else {
                        onFailure(null, "getLiveTeachGroupList success but content is null");
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if (resultCallback != null) {
                        resultCallback.onError(error, content);
                    }
                }
            }, forceRefresh, context);
        }
    }
}
