/*
 * Shows emoji GIFs in GifImageView widgets, either decoding a local file at once or downloading it
 * first on a fixed pool of worker threads. display records, per view, the path that view should
 * now show in a shared synchronized map keyed by the view's hash code, then either loads the
 * existing file or queues a GifDownloadTask. The task writes the download to a temp file beside
 * the target, renames it into place and posts back to the main looper. There it shows the GIF only
 * if the view still exists and still maps to the same path, so a recycled view ignores a late
 * download meant for its earlier binding.
 */
package com.weltario.bang.emoji;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EmojiGifLoader {

    /**
     * Default thread count for task executor
     */
    public static final int DEFAULT_THREAD_COUNT = 3;
    /**
     * Max thread count for task executor
     */
    public static final int MAX_THREAD_COUNT = 3;

    /**
     * Size of the chunk read from the connection and written to the temp file on each loop pass.
     */
    private static final int BUFFER_SIZE = 8192; // 8 Kb

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed loader.
     */
    private static volatile EmojiGifLoader instance;

    /**
     * Holds the path each view was last asked to show, keyed by GifViewTarget.getViewKey; display
     * writes it and the main-thread callback of a download reads and clears it.
     */
    private final Map<Integer, String> pathCache = Collections.synchronizedMap(new HashMap<Integer, String>());

    /**
     * Must stay above downloadExecutor because field initializers run in textual order; moved
     * below, the pool would see 0 threads and the ThreadPoolExecutor constructor would throw
     * IllegalArgumentException.
     */
    private int corePoolSize = DEFAULT_THREAD_COUNT;
    private int threadPriority = 3;

    private Executor cachedExecutor = Executors
            .newCachedThreadPool(newThreadFactory(5, "uil-pool-d-"));
    /**
     * Core and max size are both 3 with an unbounded queue, so extra downloads wait in line
     * instead of being rejected or spawning more threads.
     */
    private Executor downloadExecutor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), newThreadFactory(threadPriority, "uil-pool-"));

    /**
     * Returns singleton class instance
     */
    public static EmojiGifLoader getInstance() {
        if (instance == null) {
            synchronized (EmojiGifLoader.class) {
                if (instance == null) {
                    instance = new EmojiGifLoader();
                }
            }
        }
        return instance;
    }

    protected EmojiGifLoader() {
    }

    private static ThreadFactory newThreadFactory(int threadPriority, String threadName) {
        return new NamedThreadFactory(threadPriority, threadName);
    }

    /**
     * An empty path clears the image and drops the view's binding, which makes any pending
     * download for that view count as stale. A non-empty path with an existing file is decoded
     * synchronously on the calling thread. Offline with no file, only the binding changes.
     */
    public static final void display(String base, String name, String filePath, GifImageView imageView) {
        GifViewTarget viewTarget = new GifViewTarget(imageView);
        if (TextUtils.isEmpty(filePath)) {
            imageView.setImageDrawable(null);
            instance.removeCachedPath(viewTarget);
        } else {
            // The binding is recorded before either branch, so even an immediate local load leaves
            // an entry that a later download callback will compare against.
            instance.putCachedPath(viewTarget, filePath);
            Handler handler = new Handler(Looper.getMainLooper());
            // The same filePath is both the download destination and the path expected in the
            // cache when the result arrives.
            GifDownloadTask task = new GifDownloadTask(viewTarget, base, name, filePath, filePath, handler);
            if (new File(filePath).exists()) {
                viewTarget.loadGif(filePath);
            } else if (BangApplication.getInstance().isNetworkAvailable()) {
                instance.submitTask(task);
            }
        }
    }

    /**
     * Submits task to execution pool
     */
    void submitTask(GifDownloadTask task) {
        downloadExecutor.execute(task);
    }

    public void clear() {
        pathCache.clear();
    }

    String getCachedPath(GifViewTarget viewTarget) {
        return pathCache.get(viewTarget.getViewKey());
    }

    void putCachedPath(GifViewTarget viewTarget, String path) {
        pathCache.put(viewTarget.getViewKey(), path);
    }

    void removeCachedPath(GifViewTarget viewTarget) {
        pathCache.remove(viewTarget.getViewKey());
    }

    /**
     * Weak holder of the GifImageView a gif is shown in
     */
    static class GifViewTarget {
        /**
         * Weak, so a queued or running download does not keep the view from being collected.
         */
        Reference<GifImageView> viewRef;

        public GifViewTarget(GifImageView view) {
            viewRef = new WeakReference<GifImageView>(view);
        }

        public int getViewKey() {
            GifImageView view = viewRef.get();
            // Two targets wrapping the same view share one map entry. Once the view is gone, the
            // key falls back to this target's identity hash, which matches no other target.
            return view == null ? super.hashCode() : view.hashCode();
        }

        public boolean isViewCollected() {
            return viewRef.get() == null;
        }

        /**
         * Does nothing if the view was collected; a file that cannot be decoded leaves the view as
         * it was.
         */
        public void loadGif(String path) {
            GifImageView gifImageView = viewRef.get();
            if (gifImageView != null) {
                try {
                    gifImageView.setImageDrawable(new GifDrawable(path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Runnable for downloading gif
     */
    static final class GifDownloadTask implements Runnable {
        private String filePath;
        private String expectedPath;
        private GifViewTarget expectedTarget;
        private Handler handler;
        private String emojiBase;
        private String emojiName;

        public GifDownloadTask(
                GifViewTarget expectedTarget,
                String base, String name,
                String filePath, String expectedPath,
                Handler handler) {
            this.expectedTarget = expectedTarget;
            this.filePath = filePath;
            this.emojiBase = base;
            this.emojiName = name;
            this.expectedPath = expectedPath;
            this.handler = handler;
        }

        // True when the view has since been bound to another path
        private boolean isStale() {
            String path = EmojiGifLoader.getInstance().getCachedPath(expectedTarget);
            // A null lookup also counts as stale. Example: a view bound to a.gif is rebound to
            // b.gif before a.gif arrives, so the cache holds b.gif, equals fails and the result is
            // not shown.
            return !expectedPath.equals(path);
        }

        @Override
        public void run() {
            File toFile = new File(filePath);
            File parent = toFile.getParentFile();
            if (!parent.exists() || parent.isFile()) {
                parent.mkdirs();
            }
            boolean success = false;
            String urlString = null;
            // Checked again here because the task may have waited in the queue. If offline now,
            // nothing is posted and the view keeps its current content.
            if (BangApplication.getInstance().isNetworkAvailable()) {
                urlString = EmojiManager.getSourceUrl(this.emojiBase, this.emojiName);
                File f = null;
                InputStream is = null;
                OutputStream os = null;
                HttpURLConnection conn = null;
                try {
                    // The temp file sits in the target directory, so the rename stays on one file
                    // system and a partial download never appears at filePath, where display's
                    // exists check would treat it as complete.
                    f = File.createTempFile("download", ".tmp", parent);
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    conn.connect();

                    // Any status other than 200 is thrown so the shared catch and finally blocks
                    // discard the temp file.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("Server returned HTTP " + conn.getResponseCode()
                                + " " + conn.getResponseMessage());
                    }
                    long resourceLen = conn.getContentLength();

                    is = conn.getInputStream();
                    os = new BufferedOutputStream(new FileOutputStream(f));
                    byte data[] = new byte[BUFFER_SIZE];
                    int downloaded = 0;
                    while (true) {
                        // A read may return fewer than BUFFER_SIZE bytes, so only count bytes are
                        // written; -1 marks end of stream.
                        int count = is.read(data, 0, BUFFER_SIZE);
                        if (count == -1) {
                            break;
                        }
                        os.write(data, 0, count);
                        downloaded += count;
                        // Pauses three seconds after every chunk; an interrupt raises
                        // InterruptedException, which the generic catch handles like any other
                        // failure.
                        Thread.sleep(3000);
                    }
                    os.flush();
                    f.renameTo(toFile);
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // On any failure the temp file is deleted so temp files do not pile up in
                        // the emoji directory.
                        if (!success && f != null) {
                            f.delete();
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception e) {
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Posted whether or not the download succeeded, and runs on the main thread
                // because the handler was built on the main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isViewWasCollected = expectedTarget.isViewCollected();
                        boolean isViewWasReused = isStale();

                        if (isViewWasCollected || isViewWasReused) {
                            return;
                        }
                        expectedTarget.loadGif(filePath);
                        // The binding is dropped once shown, so a later result for this view only
                        // loads if display has bound it again to that same path.
                        EmojiGifLoader.getInstance().removeCachedPath(expectedTarget);
                    }
                });
            }
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so every factory takes a distinct pool number; in the loader the cached pool is
         * built first and gets 1, so download threads are named uil-pool-2-thread-1,
         * uil-pool-2-thread-2 and so on.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final int priority;
        private final String namePrefix;

        NamedThreadFactory(int priority, String threadName) {
            this.priority = priority;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = threadName + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the platform choose its default.
            Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status from the creating thread, so it is reset to
            // non-daemon here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            // Priority must lie between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY (1 to 10), or
            // setPriority throws IllegalArgumentException.
            thread.setPriority(priority);
            return thread;
        }
    }
}
