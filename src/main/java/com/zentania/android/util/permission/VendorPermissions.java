/*
 * Manufacturer and platform checks that choose a permission path, plus helpers that open a
 * settings screen and probe microphone access. Each manufacturer check compares Build.MANUFACTURER
 * with a fixed literal and logs it. openVendorPermissionSettings uses these checks to launch a
 * vendor screen. canRecordAudio records a short clip and reopens it to see whether the microphone
 * works.
 */
package com.zentania.android.util.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.zentania.android.util.FileUtils;
import com.evnera.develop.log.DebugLog;

import java.io.File;
import java.util.UUID;

import org.acra.ACRA;

public class VendorPermissions {

    public static boolean isHuaweiDevice() {
        boolean mIsHuawei = false;
        String manufacturer = Build.MANUFACTURER;
        DebugLog.debug("Build.MANUFACTURER = " + manufacturer );
        if (manufacturer.equals("")) {
            DebugLog.debug("this is a HUAWEI device");
            mIsHuawei = true;
        }
        return mIsHuawei;
    }

    public static boolean isOppoDevice() {
        boolean mIsOppo = false;
        String manufacturer = Build.MANUFACTURER;
        DebugLog.debug("Build.MANUFACTURER = " + manufacturer );
        // This is an exact, case-sensitive match, so "Oppo" does not count.
        if (manufacturer.equals("OPPO")) {
            DebugLog.debug("this is a OPPO device");
            mIsOppo = true;
        }
        return mIsOppo;
    }

    public static boolean isUnnamedManufacturer() {
        boolean mIsOppo = false;
        String manufacturer = Build.MANUFACTURER;
        DebugLog.debug("Build.MANUFACTURER = " + manufacturer );
        // Unlike the other two checks this one ignores case, and putting the literal first means a
        // null manufacturer gives false instead of an exception.
        if ("".equalsIgnoreCase(manufacturer)) {
            DebugLog.debug("this is a OPPO device");
            mIsOppo = true;
        }
        return mIsOppo;
    }
    /**
     * OPPO is checked first. If neither manufacturer matches, nothing is launched and the result
     * is still true.
     */
    public static boolean openVendorPermissionSettings(Context context) {
        boolean ok = true;
        try {
            if (isOppoDevice()) {
                // None of these intents sets FLAG_ACTIVITY_NEW_TASK, so context should be an
                // Activity.
                Intent intent = new Intent();
                intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity");
                context.startActivity(intent);
            } else {
                if (isHuaweiDevice()) {
                    Intent intent = new Intent();
                    intent.setClassName("", "com.huawei.permissionmanager.ui.MainActivity");
                    context.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException e) {
            // If the vendor component is not installed, this falls back to the app's details
            // screen. Exceptions from this startActivity propagate to the caller.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
            ok = true;
        }
        return ok;
    }

    /**
     * 判断是否android 6.0以前的版本
     */
    public static boolean isPreMarshmallow() {
        // API 23 is the level where runtime permission requests begin.
        return Build.VERSION.SDK_INT < 23;
    }

    public static boolean canRecordAudio(Context context) {
        try {
            // A random UUID with its hyphens removed, 32 hex characters, names the probe file.
            String name = UUID.randomUUID().toString().replaceAll("-","");
            name +="";
            String path = FileUtils.getAudioDir(context).getAbsolutePath()+File.separator+name;
            DebugLog.debug(""+path);
            MediaRecorder mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder and file, then prepare and
            // start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setMaxDuration(1000);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
            // stop() throws when no audio has arrived yet, so the probe records briefly first
            SystemClock.sleep(500);
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();

            MediaPlayer mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });
            // prepare() runs synchronously and throws if the recorded file cannot be opened as
            // media, which the catch turns into false.
            mPlayer.prepare();
        }catch (Exception e){
            // Any failure in recording or playback setup is reported to ACRA and counts as no
            // access.
            ACRA.getErrorReporter().handleException(e);
            e.printStackTrace();
            DebugLog.debug("jzbfocus checkAudio  Exception e ======> " );
            return false;
        }
        return true;
    }
}
