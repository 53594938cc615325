/*
 * Static helpers that hand short device actions to the system: reading the Android ID, opening a
 * URL, calling or dialing a number, playing the default notification sound and vibrating a fixed
 * pattern. Each intent-based helper adds FLAG_ACTIVITY_NEW_TASK so a non-Activity context works.
 * Failures are mostly printed or ignored, and none are thrown back to the caller.
 */
package com.evnera.develop.system;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.io.IOException;

import org.acra.ACRA;

public class SystemUtils {

	/**
	 * In Vibrator pattern form: wait 0 ms, vibrate 300 ms, pause 200 ms, vibrate 300 ms.
	 */
	public static final long[] VIBRATE_PATTERN = {0, 300, 200, 300};

	private SystemUtils() {
		// hide constructor
	}

	/**
	 * 获取设备的androidId
	 */
	public static String getAndroidId(Context context) {
		// Stays "" if the lookup throws. If the setting is absent, Settings.Secure.getString
		// returns null instead.
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return androidId;
	}

	/**
	 * 打开浏览器
	 */
	public static void openUrl(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			// if not start with "http",auto add
			if (!(url.startsWith("http://") || url.startsWith("https://"))) {
				url = "http://" + url;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				// A missing handler app or a similar failure is sent to ACRA and printed, not
				// rethrown.
				ACRA.getErrorReporter().handleException(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拨打电话
	 */
	public static void callPhone(Context context, String number) {
		if (!TextUtils.isEmpty(number) && context != null) {
			// The tel: check searches the whole string, so a number containing "tel:" anywhere is
			// left as it is.
			if (!number.contains("tel:")) {
				number = "tel:" + number;
			}
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Without the CALL_PHONE grant, nothing happens and the caller is not told.
			// ACTION_CALL places the call with no confirmation screen.
			if (ActivityCompat.checkSelfPermission(context, permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 打开拨号界面
	 */
	public static void dialPhone(Context context, String number) {
		if (!TextUtils.isEmpty(number) && context != null) {
			if (!number.contains("tel:")) {
				number = "tel:" + number;
			}
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
			// setFlags replaces every flag instead of adding one. Unlike callPhone, the dialer
			// needs no permission.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void playDefaultRingtone(Context context) {
		// Plays the default notification sound, not the ringtone, on the notification stream.
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// The player releases itself on completion; on the exception paths it is released in the catch.
		MediaPlayer mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(context, alert);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			// prepare() is synchronous and blocks the calling thread until the player is ready.
			mMediaPlayer.prepare();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mMediaPlayer.start();

		} catch (IllegalArgumentException e) {
			mMediaPlayer.release();
			e.printStackTrace();
		} catch (SecurityException e) {
			mMediaPlayer.release();
			e.printStackTrace();
		} catch (IllegalStateException e) {
			mMediaPlayer.release();
			e.printStackTrace();
		} catch (IOException e) {
			mMediaPlayer.release();
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	public static void vibrate(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// hasVibrator only exists from Honeycomb on, so older devices vibrate without checking. A
		// repeat index of -1 plays the pattern once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (v.hasVibrator()) {
				v.vibrate(VIBRATE_PATTERN, -1);
			}
		} else {
			v.vibrate(VIBRATE_PATTERN, -1);
		}
	}

}
