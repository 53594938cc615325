/*
 * Stores response text as one file per key in an api_cache folder under the app cache directory,
 * named by the MD5 hex of the key. A read counts as fresh when the file's last-modified time is
 * within the key's cache= minutes (default 30). Offline reads ignore the age. All public methods
 * synchronize on the instance, so reads and writes do not interleave.
 */
package com.daldaza.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接口数据缓存：按请求地址（缓存key）把返回的文本存成文件，在有效期内读取。
 * key中带有"&cache=分钟数"时按该时长判断有效期，否则使用默认有效期；无网络时过期的缓存也返回。
 */
public class AppDataManager {

    /** 未指定缓存时间时的有效期（分钟） */
    public static final int DEFAULT_CACHE_MINUTES = 30;

    /**
     * The pattern accepts cache= after either ? or &; for example "list?id=3&cache=5" gives 5
     * minutes.
     */
    private static final Pattern CACHE_TIME = Pattern.compile("[?&]cache=(\\d+)");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File cacheDir;

    public AppDataManager(Context context) {
        this.cacheDir = new File(context.getCacheDir(), "api_cache");
    }

    /**
     * @param hasInternet false: the entry is returned whatever its age
     * @return the cached text, or null when there is none or it has expired
     */
    public synchronized String getCache(String key, boolean hasInternet) {
        if (key == null || key.length() == 0) {
            return null;
        }
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        if (hasInternet) {
            // Example: with cache=5 the limit is 300000 ms, so a file written 6 minutes ago
            // (360000 ms) counts as expired and null is returned.
            long age = System.currentTimeMillis() - file.lastModified();
            // The 60L and 1000L literals make the product a long, so a large minute count cannot
            // overflow int.
            if (age > cacheMinutes(key) * 60L * 1000L) {
                return null;
            }
        }
        return read(file);
    }

    public synchronized void saveCache(String key, String value) {
        if (key == null || key.length() == 0 || value == null) {
            return;
        }
        // When the folder cannot be created, the value is dropped without notice.
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            return;
        }
        File file = fileOf(key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            // A failed write deletes the partial file, so a truncated body is never read back as a
            // hit.
            file.delete();
        } finally {
            close(out);
        }
        // getCache measures the entry's age from this stamp.
        file.setLastModified(System.currentTimeMillis());
    }

    public synchronized void remove(String key) {
        if (key != null) {
            fileOf(key).delete();
        }
    }

    /** 清除所有接口缓存 */
    public synchronized void clear() {
        // listFiles gives null when the folder has never been created, and then there is nothing
        // to clear.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    static int cacheMinutes(String key) {
        Matcher matcher = CACHE_TIME.matcher(key);
        int minutes = DEFAULT_CACHE_MINUTES;
        // The last match wins: "a?cache=10&cache=2" gives 2.
        while (matcher.find()) {
            minutes = Integer.parseInt(matcher.group(1));
        }
        return minutes;
    }

    private File fileOf(String key) {
        return new File(cacheDir, md5(key));
    }

    private static String read(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The array is sized from the file length, and the loop repeats because a single read
            // may return fewer bytes. If the stream ends early, only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int n = in.read(data, offset, data.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
            return new String(data, 0, offset, UTF8);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String md5(String key) {
        try {
            // Each digest byte becomes two lowercase hex characters, so any key maps to a
            // 32-character file name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the key's hashCode in decimal, which can carry a minus sign.
            return String.valueOf(key.hashCode());
        }
    }
}
