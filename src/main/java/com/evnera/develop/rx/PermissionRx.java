/*
 * Wraps a caller's Observable behind a permission check and moves work onto the io and main
 * schedulers. In requestPermission, a created source runs on the io scheduler and asks
 * PlayerControl.hasPermission. If it passes, the source emits true, map swaps that value for the
 * caller's observable, and the inner subscriber subscribes the caller's subscriber to it,
 * receiving on the main thread. If it fails, an ApiCodeException reaches the caller's subscriber
 * through onError. IO_MAIN_TRANSFORMER is one shared, stateless instance of the same io-to-main
 * scheduling for use with compose.
 */
package com.evnera.develop.rx;

import android.content.Context;

import com.evnera.develop.log.DebugLog;
import com.evnera.develop.net.ApiCodeException;
import com.evnera.develop.net.PlayerControl;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Permission RxJava Util Class
 *
 */
public class PermissionRx {

    /**
     * Raw-typed so that one instance can serve every element type: it only changes schedulers and
     * never touches the items.
     */
    public static final Observable.Transformer IO_MAIN_TRANSFORMER = new Observable.Transformer() {

        @Override
        public Object call(Object t) {
            Observable request = ((Observable) t);
            return request
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io());
        }
    };

    private PermissionRx() {
        // hide constructor
    }

    /**
     * The unchecked cast is harmless because the transformer passes items through unchanged, so
     * any T in gives the same T out.
     */
    public static <T> Observable.Transformer<T, T> getIoToMainTransformer() {
        return (Observable.Transformer<T, T>) IO_MAIN_TRANSFORMER;
    }

    /**
     * The returned Subscription belongs to the outer permission chain. The caller's subscriber
     * gets its events from a separate subscribe in subscribeTo.
     */
    public static <T> Subscription requestPermission(final Context context,
                                                     final Observable<T> observable, final Subscriber<T> subscriber) {
        return Observable
                .create(new Observable.OnSubscribe() {

                    @Override
                    public void call(Object t) {
                        // The raw OnSubscribe gets an untyped subscriber, so it is cast before
                        // checkPermission can emit Boolean values to it.
                        checkPermission((Subscriber) t);
                    }

                    public void checkPermission(final Subscriber<? super Boolean> permissionRequestSubscriber) {
                        // Because of the subscribeOn(io) below, this check runs on an io thread,
                        // not on the caller's thread.
                        if (PlayerControl.hasPermission(context)) {
                            // has permission
                            permissionRequestSubscriber.onNext(true);
                        } else {
                            // permission not granted
                            Exception e = new ApiCodeException(1);
                            // The onError below logs the error and passes it to the caller's
                            // subscriber.
                            permissionRequestSubscriber.onError(e);
                        }
                    }
                })
                .map(new Func1() {

                    // Returns the caller's observable itself, so the next stage receives an
                    // Observable, not a Boolean, as its onNext value.
                    public Observable<T> onPermissionGranted(Boolean aBoolean) {
                        observable
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                        return observable;
                    }

                    @Override
                    public Object call(Object t1) {
                        return onPermissionGranted((Boolean) t1);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object permissionGranted) {
                        DebugLog.d("bug ------> Observable onNext");
                        // The value here is the caller's observable produced by map. Subscribing
                        // to it now is what starts the caller's actual work.
                        subscribeTo(((Observable) permissionGranted));
                    }

                    @Override
                    public void onCompleted() {
                        DebugLog.d("bug ------> Observable onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.d("bug ------> Observable onError");
                        e.printStackTrace();
                        // Permission failures and any exception thrown in map both end here and go
                        // to the caller's subscriber, which gets onError without any onNext.
                        subscriber.onError(e);
                    }

                    // The caller's subscriber is attached directly, so it receives the wrapped
                    // observable's items, errors and completion on the main thread.
                    public void subscribeTo(Observable<T> observable) {
                        observable
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }
                });
    }
}
