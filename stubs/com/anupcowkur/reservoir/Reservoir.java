package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;

import rx.Observable;
import rx.Subscriber;

/**
 * Stand-in for Reservoir (not served): a key/value store on disk. Each value is kept as Gson JSON in
 * one file of the cache folder; when the folder outgrows the size given to init, the least
 * recently written files go first.
 */
public class Reservoir {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static File dir;
    private static long maxSize;
    private static Gson gson;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Reservoir() {
    }

    public static synchronized void init(Context context, long maxSizeBytes, Gson gsonInstance) throws IOException {
        dir = new File(context.getCacheDir(), "reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        maxSize = maxSizeBytes;
        gson = gsonInstance != null ? gsonInstance : new Gson();
    }

    public static synchronized void init(Context context, long maxSizeBytes) throws IOException {
        init(context, maxSizeBytes, new Gson());
    }

    private static File file(String key) throws IOException {
        if (dir == null) throw new IllegalStateException("Init hasn't been called! You need to call init() before you use Reservoir.");
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(UTF8)) name.append(String.format("%02x", b));
        return new File(dir, name.toString());
    }

    public static synchronized boolean contains(String key) throws IOException {
        return file(key).isFile();
    }

    public static synchronized void put(String key, Object object) throws IOException {
        String json = gson.toJson(object);
        if (json.length() > maxSize) throw new IOException("Object is bigger than the cache");
        org.apache.commons.io.FileUtils.writeStringToFile(file(key), json, UTF8);
        trim();
    }

    private static void trim() {
        File[] files = dir.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; total > maxSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String read(String key) throws IOException {
        File f = file(key);
        if (!f.isFile()) throw new IOException("Object with key " + key + " not found");
        return org.apache.commons.io.FileUtils.readFileToString(f, UTF8);
    }

    public static synchronized <T> T get(String key, Class<T> classOfT) throws IOException {
        return gson.fromJson(read(key), classOfT);
    }

    public static synchronized <T> T get(String key, Type typeOfT) throws IOException {
        return gson.fromJson(read(key), typeOfT);
    }

    public static synchronized void delete(String key) throws IOException {
        File f = file(key);
        if (f.exists() && !f.delete()) throw new IOException("cannot delete " + key);
    }

    public static synchronized void clear() throws IOException {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    /** Reads on a background thread and answers on the main thread. */
    public static <T> void getAsync(final String key, final Type typeOfT, final ReservoirGetCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T value = get(key, typeOfT);
                    MAIN.post(new Runnable() {
                        public void run() {
                            callback.onSuccess(value);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }, "reservoir").start();
    }

    public static Observable<Boolean> putUsingObservable(final String key, final Object object) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    put(key, object);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public static <T> Observable<T> getUsingObservable(final String key, final Class<T> classOfT) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(get(key, classOfT));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
