/*
 * Sends each VideoStatus report to the course repository. The status becomes a request body, which
 * is serialised with Gson, encrypted and placed in post data. The repository call's Observable is
 * then subscribed to. Scheduling comes from the ioToMainShared transformer, and SafeSubscriber
 * receives each outcome.
 */
package com.zentania.android.player.video;

import com.weltario.bang.BangApplication;
import com.google.gson.Gson;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.SVideoPostData;
import com.zentania.android.pojo.SVideoPostDataBody;
import com.zentania.android.util.rx.SafeSubscriber;
import com.zentania.android.util.rx.SchedulerTransformers;

import rx.functions.Func1;
import rx.Observable;

public class VideoStatusUploader implements VideoStatusReporter {
    public static final String PRIMARY_KEY = "YOUR_PRIMARY_KEY";
    public static final String SECONDARY_KEY = "YOUR_SECONDARY_KEY";

    @Override
    public void report(VideoStatus videoStatus) {

        // The first map builds the encrypted post data; the second returns the repository's
        // Observable without subscribing to it, and onNext passes it to observeResult, which
        // subscribes.
        Observable.just(videoStatus)
                .compose(SchedulerTransformers.ioToMainShared())
                .map(new Func1<VideoStatus, SVideoPostData>() {
                    @Override
                    public SVideoPostData call(VideoStatus videoStatus) {
                        SVideoPostDataBody body = new SVideoPostDataBody(videoStatus);
                        SVideoPostData postData = new SVideoPostData();

                        // If encryption throws, the error is passed on and nothing is posted.
                        postData.body = encryptBody(body);
                        return postData;
                    }
                })
                .map(new Func1<SVideoPostData, Observable<BaseGetResult>>() {
                    @Override
                    public Observable<BaseGetResult> call(SVideoPostData postData) {

                        return BangApplication.getInstance().getInteractors().courseRepository.reportVideoData(postData);
                    }
                })
                .subscribe(new SafeSubscriber<Observable<BaseGetResult>>() {
                    @Override
                    public void onNext(Observable<BaseGetResult> result) {
                        observeResult(result);
                    }
                });
    }

    /**
     * Turns the body into JSON with Gson and returns the Encryptor's output; any failure is
     * rethrown wrapped in a RuntimeException, so the stream errors instead of returning null.
     */
    private String encryptBody(SVideoPostDataBody body) {
        Gson gson = new Gson();
        String json = gson.toJson(body);
        String secJson = null;
        try {
            secJson = com.garrora.authedsdk.Encryptor.encrypt(json);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return secJson;
    }

    /**
     * A null result is ignored; otherwise it subscribes and hands each result to handleResult.
     */
    public void observeResult(Observable<BaseGetResult> result) {
        if (result != null) {
            result.subscribe(new SafeSubscriber<BaseGetResult>() {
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
