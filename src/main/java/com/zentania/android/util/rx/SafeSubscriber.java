/*
 * Base RxJava subscriber whose onError prints the error, passes it to ACRA's error reporter, and
 * then calls onCompleted unless the NO_COMPLETE_FLAG bit is set in flags.
 */
package com.zentania.android.util.rx;

import org.acra.ACRA;

import rx.Subscriber;

/**
 * 安全订阅,统一处理错误
 */
public abstract class SafeSubscriber<T> extends Subscriber<T> {

    public final static int NO_COMPLETE_FLAG = 0x01;
    protected int flags;

    public SafeSubscriber(int flags) {
        this.flags = flags;
    }

    public SafeSubscriber() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ACRA.getErrorReporter().handleException(e);
        // With the no-argument constructor flags stays 0, so every error is followed by an
        // onCompleted call.
        if ((flags & NO_COMPLETE_FLAG) != NO_COMPLETE_FLAG) {
            onCompleted();
        }
    }
}
