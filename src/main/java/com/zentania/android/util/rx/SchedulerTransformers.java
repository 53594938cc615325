/*
 * Shared RxJava transformers that subscribe and unsubscribe on the io scheduler and deliver items
 * on the Android main thread. The generic accessors cast a single raw instance to the caller's
 * element type, so no transformer is created per call.
 */
package com.zentania.android.util.rx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulerTransformers {
    /**
     * The raw type lets one instance serve every element type; call only forwards to transform,
     * which changes the schedulers but not the items.
     */
    protected static final Observable.Transformer IO_TO_MAIN = new Observable.Transformer() {
        @Override
        public Object call(Object o) {
            return transform((Observable) o);
        }

        public Observable transform(Observable observable) {
            return observable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    protected static final Observable.Transformer IO_TO_MAIN_SHARED = new Observable.Transformer() {
        @Override
        public Object call(Object o) {
            return transform((Observable) o);
        }

        public Observable transform(Observable observable) {
            return observable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * The unchecked cast holds because the transformer returns an Observable of the same items,
     * only moved to other threads.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> ioToMain() {
        return (Observable.Transformer<T, T>) IO_TO_MAIN;
    }

    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> ioToMainShared() {
        return (Observable.Transformer<T, T>) IO_TO_MAIN;
    }
}
