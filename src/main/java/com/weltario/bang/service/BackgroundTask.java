/*
 * Runs one-off background jobs for the app inside an IntentService, chosen by the string stored
 * under EXTRA_TASK. The jobs are: leaving a chat group after a notice, uploading a school photo
 * and then posting it as a thread reply, refreshing the saved domain settings, changing the
 * launcher badge, and uploading contacts. The photo job reports progress, start, reply and
 * deletion through SchoolPhotoUploadEvent, and saves the request in the draft database whenever
 * the upload or the reply fails. Both network steps and the reply run asynchronously, so their
 * results arrive on other threads after onHandleIntent has returned.
 */
package com.weltario.bang.service;

import rx.android.schedulers.AndroidSchedulers;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.event.SchoolPhotoUploadEvent;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.interactor.ThreadInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.ThreadReplyResult;
import com.weltario.bang.school.SchoolPhotoUploadActivity;
import com.weltario.bang.thread.bean.ThreadRequestData;
import com.weltario.bang.util.DraftDatabase;
import com.zentania.android.component.BadgeComponent;
import com.zentania.android.interactor.MainInteractor;
import com.zentania.android.mvp.ServiceHost;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.SDomainResult;
import com.zentania.android.user.contacts.ContactsStore;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.rx.SafeSubscriber;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.log.Logger;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;
import rx.Subscriber;

public class BackgroundTask extends IntentService {
    public static final String ACTION_CHAT_NOTICE = "com.weltario.bang.service.task.chat_notice";
    public static final String ACTION_UPLOAD_SCHOOL_IMAGE = "com.weltario.bang.service.task.upload_school_image";
    public static final String ACTION_UPDATE_DOMAIN = "com.zentania.android.service.task.update_domain";

    public static final String ACTION_UPDATE_SHORTCUT_BADGE = "com.weltario.bang.service.task.update_shortcut_badger";
    public static final String ACTION_UPDATE_SHORTCUT_BADGE_PUSH = "com.zentania.android.service.task.update_shortcut_badger_push_notification";
    public static final String ACTION_DELETE_SHORTCUT_BADGE = "com.weltario.bang.service.task.delete_shortcut_badger";
    public static final String ACTION_SYNC_CONTACTS = "com.weltario.bang.service.task.sync_contacts";
    private static boolean uploadFlag = true;

    /**
     * Draft store for failed photo uploads. It is assigned at the start of
     * handleUploadSchoolImage, and finishUpload depends on that assignment having happened first.
     */
    private DraftDatabase uploadQueue;

    public static final String TAG = BackgroundTask.class.getSimpleName();

    /**
     * EXTRA_TASK holds one of the ACTION_ strings. EXTRA_DATA holds the JSON payload read by
     * handleChatNotice.
     */
    public static final String EXTRA_TASK = "task";
    public static final String EXTRA_DATA = "data";

    /**
     * The name passed to super becomes the name of the IntentService worker thread.
     */
    public BackgroundTask() {
        super("Background Task");
    }

    public BackgroundTask(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Dispatch reads the EXTRA_TASK extra rather than Intent.getAction(). A missing or
            // unknown value matches no branch, and the intent is then ignored.
            String action = intent.getStringExtra(EXTRA_TASK);
            if (ACTION_CHAT_NOTICE.equals(action)) {
                handleChatNotice(intent);
            } else if (ACTION_UPLOAD_SCHOOL_IMAGE.equals(action)) {
                handleUploadSchoolImage(intent);
            } else if (ACTION_UPDATE_DOMAIN.equals(action)) {
                handleUpdateDomain(intent);
            } else if (ACTION_UPDATE_SHORTCUT_BADGE.equals(action)) {
                handleUpdateBadge(intent);
            } else if (ACTION_UPDATE_SHORTCUT_BADGE_PUSH.equals(action)) {
                handleUpdateBadgePush(intent);
            } else if (ACTION_DELETE_SHORTCUT_BADGE.equals(action)) {
                handleDeleteBadge(intent);
            } else if (ACTION_SYNC_CONTACTS.equals(action)) {
                handleSyncContacts(intent);
            }
        }
    }

    /**
     * Each handler in this group builds a fresh BadgePresenter bound to this service through
     * ServiceHost.
     */
    protected void handleUpdateBadgePush(Intent intent) {
        new BadgeComponent.BadgePresenter(new ServiceHost(this)).incrementBadge();
    }

    private void handleDeleteBadge(Intent intent) {
        new BadgeComponent.BadgePresenter(new ServiceHost(this)).clearBadge();
    }

    private void handleUpdateBadge(Intent intent) {
        new BadgeComponent.BadgePresenter(new ServiceHost(this)).setHasOptionsMenu(true);
    }

    private void handleUpdateDomain(Intent intent) {
        // Every stage runs on the io scheduler, so saveDomainResult is called off the main thread.
        new MainInteractor.MainApiImpl().fetchDomainInfo()
                .observeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<SDomainResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed fetch is routed into onNext(null). That makes saveDomainResult
                        // take its null branch, which clears the stored settings and reapplies the
                        // domain.
                        onNext(null);
                    }

                    @Override
                    public void onNext(SDomainResult result) {
                        saveDomainResult(result);
                    }
                });
    }

    /**
     * A non-null result is always saved, but the domain is switched only when isEnable is true. A
     * null result wipes the stored settings and then calls updateDomain, presumably so the default
     * takes over.
     */
    private void saveDomainResult(SDomainResult result) {
        if (result != null) {
            DebugLog.debug(TAG, "bug updateDomainResult ===> " + BangApplication.getInstance().getGson().toJson(result));
            result.save(this);
            if (result.isEnable) {
                SDomainResult.updateDomain(this);
            }
        } else {
            DebugLog.debug(TAG, "bug updateDomainResult ===> null");
            SDomainResult.clear(this);
            SDomainResult.updateDomain(this);
        }
    }


    private void handleUploadSchoolImage(final Intent intent) {
        OkHttpClient client = BaseInteractor.getOkHttpClient();
        Logger.warn("uploadSchoolImage ====> 0");
        uploadFlag = true;
        // This must be set before any callback below can reach finishUpload, which writes to it.
        uploadQueue = BangApplication.getInstance().getDraftDatabase();
        final SchoolPhotoUploadActivity.UploadParams params = SchoolPhotoUploadActivity.UploadParams.fromIntent(intent);
        final File file = new File(params.path);
        cn.edu.zafu.coreprogress.listener.impl.UIProgressListener listener = new cn.edu.zafu.coreprogress.listener.impl.UIProgressListener() {
            @Override
            public void onUIProgress(long byteConut, long totalByte, boolean isHttpDownload) {
                // The percentage is whole and rounded down. For example, 512 bytes sent of 2048
                // gives 512*100/2048 = 25. Multiplying before dividing keeps the fractional part
                // from being lost.
                int result = (int) (byteConut * 100 / totalByte);
                SchoolPhotoUploadEvent.postPair(result, params.id);
            }

            @Override
            public void onUIStart(long byteConut, long totalByte, boolean isHttpDownload) {
                super.onUIStart(byteConut, totalByte, isHttpDownload);
                // Once the base class has handled the start, a single event is posted for this
                // photo id so listeners know the upload began.
                SchoolPhotoUploadEvent.postSingle(params.id);
            }

            @Override
            public void onUIFinish(long byteConut, long totalByte, boolean isHttpDownload) {
                super.onUIFinish(byteConut, totalByte, isHttpDownload);
            }
        };
        // The same file is attached twice: once as "filedata" with its own name and no media type,
        // and once as "another" with the fixed filename school.jpg and an octet-stream type.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filedata", file.getName(), RequestBody.create(null, file))
                .addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"another\";filename=\"school.jpg\""),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder()
                .url(ApiUrls.forumUploadUrl())
                .post(cn.edu.zafu.coreprogress.helper.ProgressHelper.addProgressRequestListener(requestBody, listener))
                .build();
        // enqueue returns at once, and the callbacks run later on OkHttp's threads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                finishUpload(params);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.warn("result response bug ======> " + response);
                try {
                    if (!response.isSuccessful()) {
                        // The draft is saved before throwing, because the exception leaves this
                        // callback and nothing after it runs. The finally block still closes the
                        // body.
                        finishUpload(params);
                        throw new IOException("Unexpected code " + response);
                    } else {
                        handleUploadResponse(response, params);
                    }
                } finally {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Called on every failure path: a network error, a non-2xx status, a bad parse, a non-positive
     * state, or a failed reply. It stores the params as a draft and tells listeners that this
     * photo id is no longer uploading.
     */
    private void finishUpload(SchoolPhotoUploadActivity.UploadParams params) {
        uploadQueue.saveSchoolPhoto(params);
        SchoolPhotoUploadEvent.postDeleted(params.id);
    }

    /**
     * A positive result.state is taken as the attachment id and posted as a reply to the thread; a
     * null or unparseable result or a state of 0 or less is saved as a draft via finishUpload.
     */
    private void handleUploadResponse(Response response, final SchoolPhotoUploadActivity.UploadParams params) throws IOException {
        Logger.warn("resultString resultString bug ======> " + response);
        Result result = null;
        try {
            // The body is read as a stream. Malformed JSON is caught and leaves result null, which
            // then falls through to the draft branch below.
            result = BangApplication.getInstance().getGson().fromJson(response.body().charStream(), Result.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        ThreadInteractor.ThreadApi threadApi = BangApplication.getInstance().getInteractors().threadApi;
        if (result != null && result.state > 0) {
            ThreadRequestData data = new ThreadRequestData();
            data.forumId = params.fid;
            data.threadId = params.threadId;
            data.content = params.content;
            // Only one attachment id is sent, converted to its decimal string. For example, a
            // state of 345 becomes "345".
            data.atthids = String.valueOf(result.state);
            data.schoolId = params.id;
            threadApi.replyThread(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ThreadReplyResult>() {
                        @Override
                        public void onCompleted() {
                            Logger.warn("uploadSchoolImage ====> ThreadReplyResult ===> onCompleted ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Logger.warn("uploadSchoolImage ====> ThreadReplyResult ===> onError ");
                            // If the reply fails after a successful upload, the photo is still
                            // kept as a draft.
                            finishUpload(params);

                        }

                        @Override
                        public void onNext(ThreadReplyResult result) {
                            Logger.warn("uploadSchoolImage ====> ThreadReplyResult ===> " + BangApplication.getInstance().getGson().toJson(result));
                            SchoolPhotoUploadEvent.postReply(params.id, result);
                            // A positive score in the reply is passed on as a
                            // USER_INGOT_CHANGE_EVENT carrying that score. A zero or negative
                            // score posts nothing.
                            if (result.res.scroe > 0) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.USER_INGOT_CHANGE_EVENT, result.res.scroe));
                            }

                        }
                    });
        } else {
            finishUpload(params);
        }
    }


    private void handleChatNotice(Intent intent) {
        String json = intent.getStringExtra(EXTRA_DATA);
        // An empty or missing payload is skipped. Malformed JSON is caught below and only printed.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject data = new JSONObject(json);

                String id = data.optString("id");
                // An empty or absent "id" does nothing.
                if (!TextUtils.isEmpty(id)) {
                    // The steps run in this order: clear the GroupActivity class flag, remove the
                    // join record for the current user and this id, then post a chat service event
                    // with no data.
                    BangApplication.getInstance().getActivityRecords().setClassFlag(GroupActivity.class, false);
                    GroupJoinTool groupJoinTool = new GroupJoinTool(this);
                    groupJoinTool.remove(BangApplication.getInstance().getCurrentUser().uid, id);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new BangChatServiceEvent(10092, null));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static entry point for callers. It writes the upload params into an intent tagged
     * ACTION_UPLOAD_SCHOOL_IMAGE and starts this service.
     */
    public static void startUploadSchoolImage(Context context, SchoolPhotoUploadActivity.SchoolPhotoUploadLauncher params) {
        Intent uploadService = new Intent(context, BackgroundTask.class);
        uploadService.putExtra(EXTRA_TASK, ACTION_UPLOAD_SCHOOL_IMAGE);
        // When the launcher holds no params, the service is not started and only a warning is
        // logged.
        if (params.params != null) {
            params.params.writeToIntent(uploadService);
            context.startService(uploadService);
        } else {
            Logger.warn("JGeekDev", "null");
        }
    }

    private void handleSyncContacts(Intent intent) {
        // The upload result is observed on the main thread and then discarded. Error handling is
        // left to SafeSubscriber.
        ContactsStore.uploadContacts(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SafeSubscriber<BaseGetResult>() {
                    @Override
                    public void onNext(BaseGetResult result) {
                        // the upload result is not used
                    }
                });
    }
}
