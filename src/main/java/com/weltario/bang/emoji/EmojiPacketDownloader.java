/*
 * Downloads one emoji packet zip on a background thread, extracts it into a folder named after the
 * packet's unique value inside emojiDir, and reports state to a Handler as message codes. The
 * Handler gets 0 on start, 0 to 99 while bytes arrive, 100 after a successful extraction, and -1
 * on failure. onPostExecute also sends -1 when doInBackground returns an Exception. The zip is
 * written to a temp file, renamed to the path EmojiManager.getZipPath gives, extracted, and then
 * the packet is flagged as downloaded.
 */
package com.weltario.bang.emoji;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.weltario.bang.emoji.model.EmojiResult;
import com.evnera.develop.log.Logger;
import com.evnera.develop.util.file.Unzipper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * 下载表情包
 */
public class EmojiPacketDownloader extends AsyncTask<EmojiResult.EmojiPacket, Integer, Exception> {
    private static final String TAG = EmojiPacketDownloader.class.getSimpleName();
    private static final int BUFFER_SIZE = 8192;
    /**
     * Soft references let the context and handler be reclaimed while a download runs, so each use
     * checks for null first.
     */
    private SoftReference<Context> contextRef;
    private SoftReference<Handler> handlerRef;

    /**
     * Checked before connecting and before each read. Setting it ends the task without a message,
     * and the partial temp file is deleted.
     */
    private boolean stopRequested;

    public EmojiPacketDownloader(Context context, Handler handler) {
        contextRef = new SoftReference<>(context);
        handlerRef = new SoftReference<>(handler);
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    public boolean getStopRequested() {
        return this.stopRequested;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Handler handler = handlerRef.get();
        if (handler != null) {
            // Message 0 signals the start of a download.
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * 下载zip文件
     *
     * @param packets packet地址
     */
    @Override
    protected Exception doInBackground(EmojiResult.EmojiPacket... packets) {
        Context context = contextRef.get();
        Logger.error(TAG, "context weak null......" + context);
        // Without a context nothing is downloaded and no error is reported.
        if (context == null) {
            return null;
        }
        // Only the first packet passed to execute is handled.
        EmojiResult.EmojiPacket packet = packets[0];
        String urlString = packet.url;
        Logger.error(TAG, "\turl\t" + urlString);
        InputStream in = null;
        OutputStream out = null;
        File emojiDir = EmojiManager.getEmojiDir();
        File tmpFile = null;
        String zipFilePath = EmojiManager.getZipPath(urlString);
        int lastPercent = 0;
        if (!TextUtils.isEmpty(zipFilePath)) {
            Logger.error(TAG, "\tzipFilePath\t" + zipFilePath);
            File zipFile = new File(zipFilePath);
            File destDir = new File(emojiDir.getAbsolutePath() + File.separator + packet.unique);
            try {
                // Rejects a unique value that resolves outside emojiDir. The IOException lands in
                // the catch below and is reported as -1.
                if (!isInsideDir(destDir, emojiDir)) {
                    throw new IOException("Invalid packet directory: " + packet.unique);
                }
                // The temp file sits in emojiDir, so a partial download never occupies the zip
                // path that fetchPackets checks.
                tmpFile = File.createTempFile("download", ".tmp", emojiDir);
                Logger.error(TAG, "\ttmp file-->\t" + tmpFile.getAbsolutePath());
                URL url = new URL(urlString);
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                if (isCancelled()) {
                    return null;
                }
                if (stopRequested) {
                    return null;
                }
                httpUrlConnection.connect();
                // A non-200 status is returned as an Exception and reported by onDownloadFinished
                // rather than through progress.
                if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return new Exception("Server returned HTTP "
                            + httpUrlConnection.getResponseCode() + " "
                            + httpUrlConnection.getResponseMessage());
                }
                long contentLen = httpUrlConnection.getContentLength();
                in = url.openStream();
                out = new BufferedOutputStream(new FileOutputStream(tmpFile));
                byte data[] = new byte[BUFFER_SIZE];
                int bytesRead;
                int currentProgress = 0;
                while (true) {
                    if (isCancelled()) {
                        return null;
                    }
                    if (stopRequested) {
                        return null;
                    }
                    bytesRead = in.read(data, 0, BUFFER_SIZE);
                    if (bytesRead == -1) {
                        break;
                    }
                    out.write(data, 0, bytesRead);
                    currentProgress += bytesRead;

                    // Progress is sent only when the server gives a length; for example, 500 of
                    // 1000 bytes gives 50. It is capped at 99 so 100 stays reserved for after
                    // extraction.
                    if (contentLen > 0) {
                        int progress = (int) (currentProgress * 100 / contentLen);
                        if(progress>=100){
                            progress = 99;
                        }
                        lastPercent = progress;
                        publishProgress(progress);
                    }
                }
                out.flush();
                tmpFile.renameTo(zipFile);
                // Nulled so the finally block does not delete the file that is now the zip.
                tmpFile = null;
                ZipFile zFile = new ZipFile(zipFile);
                // Encrypted archives get the fixed password before extraction.
                if (zFile.isEncrypted()) {
                    zFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
                }
                zFile.extractAll(destDir.getAbsolutePath());
                // Set only after extraction succeeds; the finally block checks this flag before
                // sending 100.
                packet.isDownloaded = true;
            } catch (IOException e) {
                Logger.error(TAG, e);
                e.printStackTrace();
                Handler handler = handlerRef.get();
                if (handler != null) {
                    publishProgress(-1);
                }
            } catch (ZipException e) {
                Logger.error(TAG, e);
                e.printStackTrace();
                zipFile.delete();
                Handler handler = handlerRef.get();
                if (handler != null) {
                    publishProgress(-1);
                }
            } finally {
                // Deletes the partial temp file when the download stopped or failed before the
                // rename.
                if (tmpFile != null) {
                    try {
                        tmpFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 100 is sent only when progress reached 99 and extraction finished. Without a
                // content length, no 100 is sent.
                if (lastPercent == 99 && packet.isDownloaded) {
                    this.publishProgress(100);
                }
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception result) {
        onDownloadFinished(result);
    }

    protected void onDownloadFinished(Exception error) {
        super.onPostExecute(error);
        // A server's refusal comes back as the task's result; it is reported as an error too.
        Handler handler = handlerRef.get();
        if (error != null && handler != null) {
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * @param values values[0] = value of progress, or -1 for an error
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    /**
     * Sends the percent, or -1 for an error, as the Handler message's what code.
     */
    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
        int percent = values[0];

        Handler handler = handlerRef.get();
        if (handler != null) {
            handler.sendEmptyMessage(percent);
        }

    }

    /**
     * Compares canonical paths so "..” segments are resolved first. With base /u/emojis, unique
     * "../x" gives /u/x and fails. The added separator stops /u/emojis2 from passing as inside
     * /u/emojis.
     */
    private static boolean isInsideDir(File dir, File base) throws IOException {
        String basePath = base.getCanonicalPath();
        String dirPath = dir.getCanonicalPath();
        return dirPath.equals(basePath) || dirPath.startsWith(basePath + File.separator);
    }

    /**
     * Extracts with Unzipper, passing the destination path with a separator appended.
     */
    protected void unzip(File zipFile, File destDir) {
        String pass = destDir.getPath() + File.separator;
        Unzipper unzipper = new Unzipper(zipFile.getPath(), pass);
        unzipper.extract();
    }

}
