/*
 * Downloads an APK file from a URL on a background thread, writes it to the app's external
 * downloads folder, and tracks progress in one status-bar notification. The constructor builds the
 * notification, and doInBackground then streams the file while publishing percentages that
 * onProgressUpdate turns into notification updates. onPostExecute then either offers installation
 * (through a confirm dialog and an install notification) or reports failure (through a toast and a
 * failure notification). Every notify and cancel call uses the same static id, so each update
 * replaces the previous one.
 */
package com.weltario.bang.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.evnera.develop.log.Logger;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadTask extends AsyncTask<String, Integer, File> {
    /**
     * Shared by all instances, so two tasks running at once would overwrite each other's
     * notification.
     */
    private static int notificationId = R.string.app_name;
    /**
     * Holds -1 when the server reports no length, which turns off progress publishing.
     */
    private int contentLength;

    private Context context;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Set on entry to doInBackground and cleared in its finally block, so it stays true only while
     * the download is running.
     */
    private boolean downloading;

    public ApkDownloadTask(Context context) {
        this.context = context;
        initNotification();
    }

    public boolean isDownloading() {
        return downloading;
    }

    @Override
    protected File doInBackground(String... url) {
        // Only url[0] is used, and any further arguments are ignored.
        downloading = true;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL fileUrl = new URL(url[0]);
            URLConnection connection = fileUrl.openConnection();
            connection.connect();
            //this will be useful so that you can show a typical 0-100% progress bar
            contentLength = connection.getContentLength();
            Logger.error("apk length=" + contentLength);
            // download the file
            input = new BufferedInputStream(fileUrl.openStream());

            // The file name is fixed, so each download overwrites the previous APK in the
            // app-specific downloads folder.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/jzb.apk");
            output = new FileOutputStream(file);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // Skipped when the length is unknown (-1) or zero, which also avoids dividing by
                // zero.
                if (contentLength > 0) {
                    // If each read returns 1024 bytes of a 5000-byte file, this publishes 20, 40,
                    // 61, 81 and 100.
                    publishProgress((int) (total * 100 / contentLength));
                }
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            return file;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(output);
            closeQuietly(input);
            downloading = false;
        }
        // Reached only after a caught exception, so null means failure to onPostExecute.
        return null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int progress = values[0];
        // The percentage is only refreshed on multiples of 20. In the 5000-byte example, only 20,
        // 40 and 100 update the notification. Repeated reads at the same multiple re-notify with
        // identical text.
        if (progress >= 0) {
            //show when download 20% multiple
            if (progress % 20 == 0) {
                notificationBuilder.setContentIntent(createContentIntent())
                        .setProgress(100, progress, false)
                        .setTicker(String.format("已完成应用%s%%下载...", progress))
                        .setContentText(String.format("家长帮应用下载中，已完成%s%%...", progress));
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // Runs on the UI thread. On success, both the dialog and the tappable notification are
        // shown, so the user can still install after dismissing the dialog.
        if (file != null) {
            String path = file.getAbsolutePath();
            promptInstall(path);//优先使用该方式提醒安装
            showInstallNotification(path);
        } else {
            Toast.makeText(context.getApplicationContext(), R.string.download_apk_file_fail, Toast.LENGTH_SHORT).show();
            showFailureNotification();
        }

    }

    public void promptInstall(final String path) {
        // Casts context to Activity, so this needs an Activity context. No dialog is shown if the
        // Activity is already finishing.
        if (!((Activity) context).isFinishing())
            DialogUtils.showConfirmDialog(context, context.getString(R.string.install_app_now), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // The positive button installs the APK. The negative button removes the
                    // notification entirely, and any other action does nothing.
                    switch (which) {
                        case POSITIVE:
                            installApk(path);
                            break;
                        case NEGATIVE:
                            notificationManager.cancel(notificationId);
                            break;
                    }
                }
            });
    }

    //根据下载的app路径调用安装程序安装
    public void installApk(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Hands the file to the system package installer, then finishes the calling Activity,
        // which also requires an Activity context.
        context.startActivity(intent);
        ((Activity) context).finish();
        //取消通知
        notificationManager.cancel(notificationId);
    }

    private void showInstallNotification(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the notification starts this intent from outside any
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // A progress of (0, 0) removes the progress bar. Auto-cancel dismisses the notification
        // once the user taps it to install.
        notificationBuilder.setContentIntent(pendingIntent)
                .setProgress(0, 0, false)
                .setContentText("应用下载完成，点击安装新版本应用")
                .setTicker("应用下载完成！")
                .setAutoCancel(true);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void showFailureNotification() {
        // Tapping opens BangActivity instead of an installer. Clearing the ongoing flag lets the
        // user swipe the notification away.
        notificationBuilder.setContentIntent(createContentIntent()).setProgress(0, 0, false)
                .setContentText("应用下载失败，请检测网络是否正常")
                .setTicker("应用下载失败")
                .setAutoCancel(true)
                .setOngoing(false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private PendingIntent createContentIntent() {
        Intent intent = new Intent(context, BangActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createInstallIntent(String path) {
        Intent intent = new Intent(context, BangActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("is_install_app", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    private void initNotification() {
        long when = System.currentTimeMillis();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification starts ongoing and not auto-cancelling, so the user cannot dismiss it
        // while the download runs. Later builders reuse these fields unless they override them.
        notificationBuilder = new NotificationCompat.Builder(context)
                .setWhen(when)
                .setContentTitle(context.getText(R.string.app_name))
                .setContentText(context.getText(R.string.download_new_version))
                .setTicker(context.getText(R.string.download_new_version))
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setAutoCancel(false)
                .setOngoing(true);
    }
}
