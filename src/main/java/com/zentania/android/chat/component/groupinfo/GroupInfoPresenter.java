/*
 * Backs a group-info screen: it takes user actions from the view, calls group and user services,
 * writes chat-database changes and posts app-wide events. The caller hands in the group with
 * setGroupInfo and the screen's intent data with setActivity. Most methods then read or change the
 * one shared groupInfo object. Each toggle changes groupInfo first, runs the network call on the
 * io scheduler, and handles the result on the main thread, where toasts and view updates must run.
 * The quit, dissolve and report actions go through confirmation or choice dialogs first.
 */
package com.zentania.android.chat.component.groupinfo;

import rx.schedulers.Schedulers;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.FontActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.chat.db.ChatEventPublisher;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.event.RoomMemberQuitEvent;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.XmppGroupInfoItem;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.CacheUtils;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.Gson;
import com.zentania.android.interactor.GroupInteractor;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class GroupInfoPresenter extends BasePresenter<GroupInfoViewContract> implements GroupInfoPresenterContract {

    /**
     * Created in onInit rather than passed in, so each presenter builds its own service instances.
     */
    protected GroupInteractor.GroupSource groupInteractor;
    protected UserInteractor.UserService userInteractor;
    /**
     * Screen intent data set through setActivity; only its params.enabled flag is read, in
     * setHasOptionsMenu.
     */
    protected GroupInfoActivity.IntentBuilder activity;
    /**
     * Shared, mutable group model: the toggle methods write into it directly and pass it back to
     * the view when a change has to be undone. Null until setGroupInfo is called, and most public
     * methods return early while it is null.
     */
    protected XmppGroupInfoItem groupInfo;

    public GroupInfoPresenter(ViewHost host, GroupInfoViewContract view) {
        super(host, view);
        // onInit is called here directly, so both services exist as soon as the constructor
        // returns.
        this.onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();
        this.groupInteractor = new GroupInteractor.GroupInteractorImpl();
        this.userInteractor = new UserInteractor.UserServiceImpl();
    }

    @Override
    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        super.setHasOptionsMenu(hasOptionsMenu);

        // Redraws the view from the current groupInfo only when the intent params exist and are
        // enabled. applyRoleVisibility runs first, so the sections are shown or hidden before the
        // data is bound.
        if (this.activity != null && this.activity.params != null && this.activity.params.enabled) {
            applyRoleVisibility(groupInfo);
            this.view.setGroupInfo(groupInfo);
        }

    }

    @Override
    public void setActivity(GroupInfoActivity.IntentBuilder activity) {
        this.activity = activity;
    }

    @Override
    public void setGroupInfo(XmppGroupInfoItem groupInfo) {
        this.groupInfo = groupInfo;
    }

    @Override
    public void setReceivePush(boolean isReceivePush) {
        if (this.groupInfo == null) {
            return;
        }
        // Acts only on a real change, so repeated calls with the same value make no network call,
        // write nothing and send no analytics event.
        if (this.groupInfo.isReceivePush != isReceivePush) {
            this.groupInfo.isReceivePush = isReceivePush;
            // The local room setting is written before the server answers. Unlike the other
            // switches, a failed or rejected response here only shows a toast; groupInfo and the
            // stored setting keep the new value.
            setRoomReceivePush(isReceivePush, this.groupInfo.getRoomJid());
            String label;

            // Picks the analytics label from the new state: one label for turning push on and
            // another for turning it off.
            if (isReceivePush) {
                label = "解除屏蔽";
            } else {
                label = "屏蔽";
            }

            groupInteractor
                    .setMessageSwitch(this.groupInfo.name, isReceivePush)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())

                    .subscribe(new Subscriber() {
                        // A null result or any state other than 1 counts as failure. The toast
                        // shows the server's errorMsg when a result exists and a fixed text
                        // otherwise.
                        public void handleResult(Result result) {
                            if (result == null || result.state != 1) {
                                Toast.makeText(host.getActivity(),
                                        result != null ? result.errorMsg : "更新失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(host.getActivity(),
                                    "更新失败",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object obj) {
                            handleResult((Result) obj);
                        }
                    });

            // Sent right after subscribing, so the event is tracked whatever the request's
            // outcome.
            AnalyticsHelper.trackEventWithContext(host.getActivity(), "群组", "屏蔽群消息", label);
        }
    }


    @Override
    public void setVoiceOutPlay(boolean isVoiceOutPlay) {

        // The speaker mode is stored as an int, where 1 means speaker on; any other value is read
        // as off.
        boolean isVoiceSpeaker = BangApplication.getInstance().getSettings().getVoiceSpeakerMode() == 1 ? true : false;

        // Writes the setting and posts the event only when the requested state differs from the
        // stored one, so the event goes out once per real change.
        if (isVoiceSpeaker != isVoiceOutPlay) {
            BangApplication.getInstance().getSettings().setVoiceSpeakerMode(isVoiceOutPlay ? 1 : 0);
            EventBus.getDefault().post(new BangChatServiceEvent(10099, null)); //语音扬声器开关
        }

    }

    @Override
    public void openFontSettings() {
        new FontActivity.FontSizeIntent(this.host.getActivity(), 1).start();
    }

    @Override
    public void setShowLevel(final boolean isShowLevel) {

        if (this.groupInfo == null) {
            return;
        }
        // Optimistic update: the field changes now, and either failure path flips it back and
        // rebinds the view.
        if (this.groupInfo.isShowLevel != isShowLevel) {
            this.groupInfo.isShowLevel = isShowLevel;

            groupInteractor
                    .setMemberTitleSwitch(this.groupInfo.name, isShowLevel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())

                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Restores the value from before the call by negating the requested
                            // one, then rebinds the view so the switch shows it again.
                            groupInfo.isShowLevel = !isShowLevel;
                            view.setGroupInfo(groupInfo);
                            Toast.makeText(host.getActivity(), "更新失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object obj) {
                            handleResult((Result) obj);
                        }

                        public void handleResult(Result result) {

                            // Success needs both errorCode 0 and state 1; any other pair goes to
                            // the rollback branch below.
                            if (result.errorCode == 0 && result.state == 1) {
                                Toast.makeText(host.getActivity(),
                                        "设置成功",
                                        Toast.LENGTH_SHORT).show();
                                // Only after the server agrees is the new level setting stored
                                // locally and broadcast, through notifyShowStatus.
                                notifyShowStatus(isShowLevel);
                            } else {
                                groupInfo.isShowLevel = !isShowLevel;
                                view.setGroupInfo(groupInfo);
                                Toast.makeText(host.getActivity(), "更新失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * 是否在主页展示群组
     */
    @Override
    public void setShowInBang(final boolean isShowInBang) {

        if (this.groupInfo == null) {
            return;
        }

        // Same optimistic pattern as setShowLevel, but success changes nothing locally beyond the
        // field already set.
        if (this.groupInfo.is_show != isShowInBang) {
            this.groupInfo.is_show = isShowInBang;

            groupInteractor
                    .setShowAtHomeSwitch(this.groupInfo.name, isShowInBang)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())

                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            groupInfo.is_show = !isShowInBang;
                            view.setGroupInfo(groupInfo);
                            Toast.makeText(host.getActivity(), "更新失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object obj) {
                            handleResult((Result) obj);
                        }

                        public void handleResult(Result result) {
                            // Example: errorCode 0 with state 0 still counts as failure here, so
                            // is_show is reverted and the view is rebound.
                            if (result.errorCode == 0 && result.state == 1) {
                                Toast.makeText(host.getActivity(),
                                        "设置成功",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                groupInfo.is_show = !isShowInBang;
                                view.setGroupInfo(groupInfo);
                                Toast.makeText(host.getActivity(), "更新失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void clearChatHistory() {
        // Does nothing without a group. The current user's uid and the room JID pick the rows to
        // delete.
        if (this.groupInfo != null) {
            String uid = BangApplication.getInstance().getCurrentUser().uid;
            Activity activity = this.host.getActivity();
            String roomJid = groupInfo.getRoomJid();
            Gson gson = BangApplication.getInstance().getGson();
            // The room's history is cleared only when deleting the messages succeeded, so a failed
            // delete leaves the room record as it was.
            boolean isSuccessful = ChatDbHelper.MessageHelper.deleteMessages(activity, uid, roomJid);
            if (isSuccessful) {
                ChatDbHelper.RoomHelper.clearRoomHistory(activity, uid, roomJid, gson);
                Toast.makeText(activity, "消息成功清除", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "消息清除失败", Toast.LENGTH_LONG).show();
            }
            // Posted whether or not the delete succeeded, so listeners are told in both outcomes.
            ChatEventPublisher.postClearLocalMessages(roomJid);
        }
    }

    @Override
    public void setAllowRecommend(final boolean isAllowRecommend) {

        if (this.groupInfo == null) {
            return;
        }

        // Same optimistic update and rollback on failure as setShowLevel; success only shows a
        // toast.
        if (this.groupInfo.is_allow_recmd != isAllowRecommend) {
            this.groupInfo.is_allow_recmd = isAllowRecommend;

            groupInteractor
                    .setRecommendSwitch(this.groupInfo.name, isAllowRecommend)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            groupInfo.is_allow_recmd = !isAllowRecommend;
                            view.setGroupInfo(groupInfo);
                            Toast.makeText(host.getActivity(), "更新失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object obj) {
                            handleResult((Result) obj);
                        }

                        public void handleResult(Result result) {

                            if (result.errorCode == 0 && result.state == 1) {
                                Toast.makeText(host.getActivity(),
                                        "设置成功", Toast.LENGTH_SHORT).show();
                            } else {
                                groupInfo.is_allow_recmd = !isAllowRecommend;
                                view.setGroupInfo(groupInfo);
                                Toast.makeText(host.getActivity(), "更新失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void reportGroup() {

        // The option strings come from a resource array, and the chosen string itself becomes the
        // report message, so changing the resource texts changes what is sent.
        final String[] reportOptions = this.host.getActivity().getResources().getStringArray(R.array.reportGroupOptions);
        String title = this.host.getString(R.string.reportTitle);

        // The dialog opens with the first option, index 0, preselected.
        DialogUtils.showSingleChoiceDialog(this.host.getActivity(), title, reportOptions, 0, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

                // position indexes the same array shown in the dialog, so it always maps to the
                // text the user picked.
                sendReport(reportOptions[position]);

                return true;
            }
        });
    }

    @Override
    public void quitGroup() {
        Activity activity = this.host.getActivity();
        // The branch depends on the user's role: the creator is offered to dissolve the group, a
        // teacher only gets a toast and nothing else happens, and every other role is offered to
        // leave. groupInfo must be set before this is called, since it is read without a null
        // check.
        if (groupInfo.getUserRole() == XmppUserChatRooms.UserRoomRole.CREATOR) {
            DialogUtils.showConfirmDialog(activity, "解散群组后将不可恢复，确认解散该群？", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Only the positive button triggers the action; any other button just closes
                    // the dialog.
                    if (which == DialogAction.POSITIVE) {

                        dissolveGroup();
                    }
                }
            });
        } else if (groupInfo.getUserRole() == XmppUserChatRooms.UserRoomRole.TEACHER) {
            Toast.makeText(activity, R.string.tips_info_not_allow_kick_teacher, Toast.LENGTH_LONG).show();
        } else {

            DialogUtils.showConfirmDialog(activity, "确定退出该群吗？", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {

                        exitGroup();
                    }
                }
            });
        }

    }

    /**
     * Leaves the group on the server. Errors are only logged, so the screen stays open and shows
     * nothing.
     */
    protected void exitGroup() {
        groupInteractor
                .quitGroup(this.groupInfo.name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleResult((Result) obj);
                    }

                    public void handleResult(Result result) {

                        // State 1 is the only success value here; any other result does nothing.
                        if (result.state == 1) {
                            // 删除数据
                            Activity activity = host.getActivity();
                            String uid = BangApplication.getInstance().getCurrentUser().uid;
                            String roomJid = groupInfo.getRoomJid();
                            // Drops the group from the locally kept joined list, keyed by uid and
                            // group name.
                            new GroupJoinTool(activity).remove(
                                    BangApplication.getInstance().getCurrentUser().uid,
                                    groupInfo.name);

                            // Hides the room instead of deleting it, unlike dissolveGroup, which
                            // deletes the room row.
                            ChatDbHelper.RoomHelper.hideRoom(activity, uid, roomJid);
                            RoomMemberQuitEvent quitEvent = new RoomMemberQuitEvent(groupInfo.name, BangApplication.getInstance().getCurrentUser().uname);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("OnRoomMemberQuitEvent", quitEvent);
                            // The quit event, with the group name and the user's uname, is wrapped
                            // in a Bundle under a fixed key; listeners must read it with that same
                            // key.
                            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ROOMMEMBER_QUITE_EVENT, bundle));
                            // Closes the screen only after the local cleanup and the broadcast.
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * Sends the chosen report reason with a device summary. Success means state greater than 0, so
     * it is looser than the state == 1 checks elsewhere.
     */
    protected void sendReport(String msg) {
        final Activity activity = this.host.getActivity();

        // Each part ends with "|" except the network part, and spaces are removed from every value
        // except the brand. Example: a model "A B" becomes "AB", giving "设备: Brand AB|".
        String deviceInfo = "设备: " + Build.BRAND + " " + Build.MODEL.replaceAll(" ", "") + "|";
        String versionInfo = "系统: " + Build.VERSION.RELEASE.replaceAll(" ", "") + "|";
        String clientInfo = "客户端版本: " + CacheUtils.getVersionName(activity).replaceAll(" ", "") + "|";
        String networkInfo = "网络:" + DensityUtil.getNetworkTypeName(activity).replaceAll(" ", "");

        // The first argument 2 is passed as is; the message is the chosen option and the last
        // argument joins the four parts in order.
        this.userInteractor
                .reportFeedback(2, msg, deviceInfo + versionInfo + clientInfo + networkInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())


                .unsubscribeOn(Schedulers.io())

                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object item) {
                        handleResult((Result) item);
                    }

                    public void handleResult(Result result) {
                        Activity activity = host.getActivity();
                        if (result.state > 0) {
                            Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Dissolves the group on the server. Reached only from the confirmation dialog that quitGroup
     * shows to the creator.
     */
    protected void dissolveGroup() {
        groupInteractor
                .dissolveGroup(this.groupInfo.name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())


                .unsubscribeOn(Schedulers.io())

                .subscribe(new Subscriber() {
                    public void handleResult(Result result) {
                        // Unlike exitGroup, a null result is checked before state, and only state
                        // 1 counts as success.
                        if (result != null && result.state == 1) {
                            Activity activity = host.getActivity();
                            Toast.makeText(activity, "解散成功", Toast.LENGTH_LONG).show();
                            BangApplication.onActivityExit();
                            // The result code 4 is set before finish(), because a result set after
                            // finish() would not reach the calling screen.
                            activity.setResult(4);
                            // Deletes the room row for this user, where a normal exit only hides
                            // it.
                            ChatDbHelper.RoomHelper.deleteRoom(activity, BangApplication.getInstance().getCurrentUser().uid, groupInfo.getRoomJid());
                            RoomMemberQuitEvent quitEvent = new RoomMemberQuitEvent(groupInfo.name, BangApplication.getInstance().getCurrentUser().uname);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("OnRoomMemberQuitEvent", quitEvent);
                            // Posts the same quit event as exitGroup, so listeners handle leaving
                            // and dissolving the same way.
                            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ROOMMEMBER_QUITE_EVENT, bundle));
                            activity.finish();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Unlike exitGroup, a failed dissolve shows a toast.
                        Toast.makeText(host.getActivity(), "解散失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleResult((Result) obj);
                    }
                });
    }

    /**
     * Called only after the server accepts a level change. It stores the flag in the room row and
     * then posts event 10100.
     */
    protected void notifyShowStatus(boolean openStatus) {
        String roomJid = this.groupInfo.getRoomJid();

        // A fresh Gson is built here, while the other database calls use the application's shared
        // instance.
        Gson gson = new Gson();
        ChatDbHelper.RoomHelper.setShowLevel(this.host.getActivity(), BangApplication.getInstance().getCurrentUser().uid, roomJid, openStatus, gson);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isShow", openStatus);
        // The bundle keys are spelled exactly "isShow" and "roomJId"; listeners must use these
        // spellings.
        bundle.putString("roomJId", roomJid);
        EventBus.getDefault().post(new BangChatServiceEvent(10100, bundle));
    }

    /**
     * Writes only the local push setting for this user's room; the server is updated separately in
     * setReceivePush.
     */
    protected void setRoomReceivePush(boolean isReceivePush, String roomJid) {
        String uid = BangApplication.getInstance().getCurrentUser().uid;
        Activity activity = this.host.getActivity();
        // Update database
        ChatDbHelper.RoomHelper.setEnableReceivePushNotification(activity, uid, roomJid, isReceivePush, BangApplication.getInstance().getGson());
    }

    /**
     * Decides which sections the view shows from the user's role and the group status. Does
     * nothing for a null group, and role values not listed below fall through without any view
     * call.
     */
    public void applyRoleVisibility(XmppGroupInfoItem groupInfo) {
        if (groupInfo != null) {
            switch (
                    groupInfo.getUserRole()) {
                case STRANGER:
                case BLACK_LIST:
                    // Strangers and blacklisted users get showEmpty(false) and no report or exit
                    // settings.
                    this.view.showEmpty(false);
                    break;
                case TEACHER:
                case CREATOR:
                case NORMAL_MEMBER:
                    // For members, status true shows the empty state and skips the remaining
                    // setup. Otherwise the report entry is shown, and exit is shown only for the
                    // creator. Example: a teacher in a group with status false sees the report
                    // entry but no exit.
                    if (groupInfo.status) {
                        this.view.showEmpty(true);
                    } else {
                        this.view.showEmpty(false);
                        this.view.setReportVisible(true);
                        this.view.setExitVisible((groupInfo.getUserRole() == XmppUserChatRooms.UserRoomRole.CREATOR));
                    }
                    break;
            }
        }
    }
}
