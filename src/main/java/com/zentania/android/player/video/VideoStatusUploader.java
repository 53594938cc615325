package com.zentania.android.player.video;

import com.weltario.bang.BangApplication;
import com.google.gson.Gson;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.SVideoPostData;
import com.zentania.android.pojo.SVideoPostDataBody;
import com.zentania.android.util.rx.SafeSubscriber;
import com.zentania.android.util.rx.SchedulerTransformers;

import rx.c.p;
import rx.g_2;

/**
 * Serializes the status, encrypts it and posts it on an IO scheduler.
 */
public class VideoStatusUploader implements VideoStatusReporter {
    public static final String PRIMARY_KEY = "YOUR_PRIMARY_KEY";
    public static final String SECONDARY_KEY = "YOUR_SECONDARY_KEY";

    @Override
    public void report(VideoStatus videoStatus) {

        g_2.a(videoStatus)
                .a(SchedulerTransformers.ioToMainShared())
                .r(new p<VideoStatus, SVideoPostData>() {
                    @Override
                    public SVideoPostData call(VideoStatus videoStatus) {
                        SVideoPostDataBody body = new SVideoPostDataBody(videoStatus);
                        SVideoPostData postData = new SVideoPostData();

                        // If encryption throws, the body is null and is posted that way.
                        postData.body = encryptBody(body);
                        return postData;
                    }
                })
                .r(new p<SVideoPostData, g_2<BaseGetResult>>() {
                    @Override
                    public g_2<BaseGetResult> call(SVideoPostData postData) {

                        // Each report captures the shared status object at this point, so later
                        // changes made by the view can show up in a post still in flight.
                        return BangApplication.getInstance().getApiClient().videoApi.postVideoStatus(postData);
                    }
                })
                .b(new SafeSubscriber<g_2<BaseGetResult>>() {
                    @Override
                    public void onNext(g_2<BaseGetResult> result) {
                        observeResult(result);
                    }
                });
    }

    private String encryptBody(SVideoPostDataBody body) {
        Gson gson = new Gson();
        String json = gson.toJson(body);
        String secJson = null;
        try {
            secJson = com.garrora.authedsdk.Encryptor.encrypt(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secJson;
    }

    /**
     * The inner result is subscribed to here, but the response is ignored.
     */
    public void observeResult(g_2<BaseGetResult> result) {
        if (result != null) {
            result.b(new SafeSubscriber<BaseGetResult>() {
                @Override
                public void onNext(BaseGetResult baseGetResult) {
                    handleResult(baseGetResult);
                }

                public void handleResult(BaseGetResult result) {
                }
            });
        }
    }
}
