package cn.edu.zafu.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

import cn.edu.zafu.coreprogress.listener.ProgressListener;

/**
 * Stand-in for CoreProgress (no Maven artifact): hands the progress to the main thread, with
 * onUIStart before the first report and onUIFinish after the last.
 */
public abstract class UIProgressListener implements ProgressListener {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    @Override
    public void onProgress(final long currentBytes, final long contentLength, final boolean done) {
        final boolean first = !started;
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (first) onUIStart(currentBytes, contentLength, done);
                onUIProgress(currentBytes, contentLength, done);
                if (done) onUIFinish(currentBytes, contentLength, done);
            }
        });
    }

    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);

    public void onUIStart(long currentBytes, long contentLength, boolean done) {
    }

    public void onUIFinish(long currentBytes, long contentLength, boolean done) {
    }
}
