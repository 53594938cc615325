/*
 * Describes one audio clip by id and url, and lazily maps it to a file in a cache directory named
 * after the last path segment of the url.
 */
package com.zentania.android.component.audio;

import android.text.TextUtils;

import java.io.File;

public class AudioSource {
	public String url;
	public String id;
	public boolean autoPlay;

	private String fileName;
	private File localFile;

	public AudioSource(String id, String url) {
		this.id = id;
		this.url = url;
	}

	public String getFileName() {
		if (TextUtils.isEmpty(fileName)) {
			// Example: a url ending in a/b/clip.amr gives clip.amr; a url with no slash is used
			// whole, because lastIndexOf returns -1.
			fileName = url.substring(url.lastIndexOf("/") + 1);
		}
		return fileName;
	}

	public File getLocalFile(String cacheDir) {
		// The file is fixed on the first call, so later calls return it even when given a
		// different cacheDir.
		if (localFile == null) {
			fileName = getFileName();
			localFile = new File(cacheDir, fileName);
		}
		return localFile;
	}

}
