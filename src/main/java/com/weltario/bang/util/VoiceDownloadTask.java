/*
 * Fetches a voice file into a per-package cache directory off the main thread and reports the
 * outcome to a DownloadCallback. doInBackground calls downloadVoiceFile, which returns 0 for a
 * completed download or an already existing file and 1 otherwise; a malformed URL leaves the
 * result null. notifyResult, run from onPostExecute, calls onSuccess only for 0 and onFailure for
 * everything else, including null.
 */
package com.weltario.bang.util;

import android.content.Context;
import android.os.AsyncTask;

import com.evnera.develop.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class VoiceDownloadTask extends AsyncTask<Void, Void, Integer> {
	
	String url = "";
	String fileName = "";
    DownloadCallback callback;
	/**
	 * Static, so each download overwrites the single stream shared by all instances.
	 */
	private static FileOutputStream outputStream;
	String cachePath = "";
	Context context;
	
	public interface DownloadCallback {
		void onSuccess();
		void onFailure();
	}
	
	public VoiceDownloadTask(Context context, String url, String fileName, DownloadCallback callback) {
		this.url = url;
		this.fileName = fileName;
        this.callback = callback;
        this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Integer ret = null;
		try {
			ret = downloadVoiceFile(url, fileName);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	protected void onPostExecute(Integer ret) {
        notifyResult(ret);
	}
	
	protected void notifyResult(Integer ret) {
		// A null ret comes from a MalformedURLException caught in doInBackground.
		if (ret != null && ret == 0) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
	}


	/** 下载语音文件到缓存目录，成功或文件已存在返回0，失败返回1 */
	public int downloadVoiceFile(String url, String fileName) throws MalformedURLException{
		int ret = 1;
		// The directory is created with any missing parents before the existence check below.
		this.cachePath = "sdcard/Android/data/" + context.getPackageName() + "/cache/voice";
		File f = new File(cachePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		File voiceFile = new File(cachePath + "/" + fileName);
		// An existing file with this name is treated as already downloaded; a run that fails while
		// reading deletes its partial file.
		if (voiceFile.isFile()) {
			return 0;
		}
		Logger.debug(url);
		URL u = new URL(url);
		// When DensityUtil.isSdCardMounted() is false, nothing is fetched and ret stays 1.
		if (DensityUtil.isSdCardMounted()) {
			InputStream inputStream = null;
			try {
                inputStream = u.openConnection().getInputStream();
                int hasRead = 0;
                outputStream = new FileOutputStream(cachePath + "/" + fileName);
                // Copies the response in 1204-byte chunks.
                byte[] data = new byte[1204];
                while ((hasRead = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, hasRead);
                }
                ret = 0;
			} catch (FileNotFoundException e) {
				ret = 1;
				e.printStackTrace();
			} catch (IOException e) {
				ret = 1;
				voiceFile.delete();
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						// A failure while closing the file overrides a successful read and returns
						// 1.
						ret = 1;	
						e.printStackTrace();
						return ret;
					}
				}
			}
		}
		return ret;
	}
}
