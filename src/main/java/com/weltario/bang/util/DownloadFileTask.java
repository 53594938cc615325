/*
 * Downloads one URL to a file path on a background thread and hands a Boolean result to a
 * BangActivity.OnDownloadFinished callback on the main thread. doInBackground runs only when
 * external storage reports mounted. It opens an HttpURLConnection, streams the body into the file
 * in 1 KB chunks and compares the byte count with the content length the server reported.
 * onPostExecute then passes that result to the callback. The stored context is not read in this
 * class.
 */
package com.weltario.bang.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.weltario.bang.app.BangActivity;
import com.evnera.develop.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载文件异步任务 */
public class DownloadFileTask extends AsyncTask<Void, Void, Boolean> {

    String url;
    String filePath;
    Context context;
    /**
     * Called once per run from onPostExecute, so it must be non-null.
     */
    BangActivity.OnDownloadFinished callback;

    /** 创建异步任务实例，传入下载地址、保存路径和回调 */
    public DownloadFileTask(Context context, String url, String filePath, BangActivity.OnDownloadFinished callback) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        try {
            //首先判断SD卡是否插入
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Content length is -1 when the server omits it (chunked transfer); a body read to its
                // end then counts as complete.
                int contentLen = conn.getContentLength();
                InputStream in = conn.getInputStream();
                FileOutputStream fos = null;
                byte[] buffer = new byte[1024];
                int len = 0;
                int bytesum = 0;; // 累计接收到的大小
                // With a reported content length, success requires that the received byte count equals
                // it exactly; a short or over-long body returns false.
                try {
                    // 创建一个Fileoutputstream对象
                    fos = new FileOutputStream(new File(filePath));
                    while ((len = in.read(buffer)) != -1) {
                        bytesum += len;
                        Logger.debug("bytesum = " + bytesum);
                        fos.write(buffer, 0, len);
                    }
                    // 检查操作
                    if (fos != null && (contentLen < 0 || bytesum == contentLen)) {
                        return true;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if (fos != null && bytesum == contentLen) {
                        fos.flush();
                        fos.close();
                        fos = null;
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (fos != null && bytesum == contentLen) {
                        fos.flush();
                        fos.close();
                        fos = null;
                        return true;
                    }
                } finally {
                    // The file stream is closed whether or not the size matched, and the network
                    // stream and connection are released.
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                            fos = null;
                        }
                    } finally {
                        try {
                            in.close();
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 当下载完毕时调用 */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The result is delivered on the main thread; a failed download arrives as false, not as
        // an exception.
        callback.onFinished(result);
    }
}
