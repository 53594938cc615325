package com.zentania.android.util;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the splash advert image ("splash_file_url") to the file SplashImageHelper chose
 * ("splash_file_path"), so the next start can show it from disk. A failed download removes the
 * partial file, so the next start tries again.
 */
public class SplashHelperService extends IntentService {

    public SplashHelperService() {
        super("SplashHelperService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("splash_file_url");
        String path = intent.getStringExtra("splash_file_path");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        download(url, new File(path));
    }

    static boolean download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                target.delete();
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
