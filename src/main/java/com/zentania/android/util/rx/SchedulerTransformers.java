package com.zentania.android.util.rx;

import rx.g_2;

/**
 * The two transformers are stateless, so one shared instance can be cast to any element type by
 * the factory methods below.
 */
public class SchedulerTransformers {
    protected static final g_2.c_2 IO_TO_MAIN = new g_2.c_2() {
        @Override
        public Object call(Object o) {
            return transform((g_2) o);
        }

        public g_2 transform(g_2 observable) {
            // Subscription and the upstream side are both moved off the calling thread; results
            // are delivered through the main-thread scheduler.
            return observable.d(rx.h.c_2.e())
                    .g(rx.h.c_2.e()).a(rx.a.b.a_2.a());
        }
    };

    protected static final g_2.c_2 IO_TO_MAIN_SHARED = new g_2.c_2() {
        @Override
        public Object call(Object o) {
            return transform((g_2) o);
        }

        public g_2 transform(g_2 observable) {
            return observable.d(rx.h.c_2.e())
                    .g(rx.h.c_2.e())
                    .a(rx.a.b.a_2.a());
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> g_2.c_2<T, T> ioToMain() {
        return (g_2.c_2<T, T>) IO_TO_MAIN;
    }

    @SuppressWarnings("unchecked")
    public static <T> g_2.c_2<T, T> ioToMainShared() {
        // This returns the same instance as ioToMain, so both methods give identical scheduling.
        return (g_2.c_2<T, T>) IO_TO_MAIN;
    }
}
