/*
 * OkHttp request body that streams a file as application/octet-stream in 2 KB chunks and reports
 * progress to a ProgressListener on the main thread. writeTo copies the file into the sink chunk
 * by chunk and posts one ProgressRunnable per chunk through a main-looper Handler.
 */
package com.evnera.develop.storage;

import android.os.Handler;
import android.os.Looper;

import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.evnera.develop.log.DebugLog;

public class ProgressRequestBody extends RequestBody {

    private static boolean logEnabled = true;
    private static final int BUFFER_SIZE = 2 * 1024;

    private File file;
    private ProgressListener listener;
    private String tag;

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        // The length is read once, before streaming, and every report uses it as the total.
        long fileLength = file.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream in = new FileInputStream(file);
        int read;

        try {
            long uploaded = 0;
            int i = 0;
            Handler mHandler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {

                // Posted before uploaded grows, so each report counts the bytes sent before the
                // current chunk. Example: a 5000 byte file reads 2048, 2048 and 904 bytes, and the
                // listener receives 0, 2048 and 4096 of 5000.
                mHandler.post(new ProgressRunnable(uploaded, fileLength));

                uploaded += read;
                DebugLog.d("uploadSchoolImage ====> Observable onProgressUpdate  ~~~~uploaded==>" + uploaded + "   _____total=>" + fileLength + "######## mFile==>" + file.getAbsolutePath());
                sink.write(buffer, 0, read);
                i++;
            }
        } finally {

            in.close();
        }
    }

    private class ProgressRunnable implements Runnable {

        private long bytesWritten;
        private long totalBytes;

        public ProgressRunnable(long bytesWritten, long totalBytes) {
            this.bytesWritten = bytesWritten;
            this.totalBytes = totalBytes;
        }

        public void run() {
            // listener is called without a null check, so one must be supplied to the constructor.
            listener.onProgress(bytesWritten, totalBytes);
        }
    }


    public interface ProgressListener {

        void onProgress(long bytesWritten, long totalBytes);

        void onStatus(int code);

        void onStatusMessage(int code, String msg);

    }

}
