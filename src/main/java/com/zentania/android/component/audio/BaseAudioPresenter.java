/*
 * Turns an audio source into a local file to play: http and https URLs are looked up in the audio
 * cache directory and downloaded there when missing, and any other URL is opened as a file path.
 * Whichever path is taken ends in play(File), which here does nothing, as do reset, stop and
 * pause; subclasses supply the real playback. onInit must have run before setSource, since it
 * creates the download api and sets the cache directory, and the constructors here do not call it.
 */
package com.zentania.android.component.audio;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zentania.android.interactor.AppInteractor;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.util.FileUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;
import rx.Subscriber;

public abstract class BaseAudioPresenter <V extends MvpView> extends BasePresenter <V>
		implements AudioPlayerPresenter <V> {
	protected AppInteractor.Api api;
	protected AudioSource source;
	protected PlaybackListener listener;
	protected PlaybackState playbackState;
	protected String cacheDir;


	public BaseAudioPresenter(ViewHost host, V view) {
		super(host, view);
	}

	public BaseAudioPresenter(ViewHost host) {
		super(host);
	}

	@Override
	protected void onInit() {
		super.onInit();
		api = new AppInteractor.ApiImpl();
		playbackState = new PlaybackState ();
		File audioDir = FileUtils.getAudioDir(host.getActivity());
		// cacheDir stays null when the audio directory is missing or is not a directory.
		if (audioDir.exists() && audioDir.isDirectory()) {
			cacheDir = audioDir.getAbsolutePath();
		}
	}


	@Override
	public void setSource(String sourcePath) {

		if (source == null) {
			source = new AudioSource(sourcePath, sourcePath);
		}
		setSource(source);
	}

	@Override
	public void setSource(AudioSource source) {
		this.source = source;
		String url = this.source.url;
		// A null or empty URL plays nothing, though the source is still kept and returned by
		// getSource.
		if (!TextUtils.isEmpty(url)) {
			if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
				playRemote(source);
			} else {
				playLocal(source);
			}
		}
	}

	@Override
	public int getPosition() {
		// Base default: with no real player here, the position is always 0.
		return 0;
	}

	protected void playLocal(AudioSource audioSource) {
		play(new File(audioSource.url));
	}

	protected void playRemote(AudioSource audioSource) {
		File localFile = audioSource.getLocalFile(cacheDir);
		// A cached file plays at once without a network call; only a cache miss downloads.
		if (localFile.exists() && localFile.isFile()) {
			play(localFile);
		} else {
			download(audioSource);
		}
	}
	/**
	 * The write runs on a background scheduler, and onDownloaded then plays the file on the main
	 * thread. An IOException during the write deletes the partial file and is passed to onError.
	 */
	protected void download(final AudioSource audioSource) {
		this.source = audioSource;
		api.downloadFile(audioSource.url)
			.subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io())
			.subscribeOn(rx.schedulers.Schedulers.io()).map(new Func1() {
				public File writeResponse(Response<ResponseBody> response) {
					// Uses the argument, not the field source, so a setSource made mid-download
					// does not change the target file.
					File localFile = audioSource.getLocalFile(cacheDir);
					okio.BufferedSink sink = null;
					try {
						sink = okio.Okio.buffer(okio.Okio.sink(localFile));
						// Streams the whole body into the file; the finally block closes the body
						// on success and on failure alike.
						sink.writeAll(response.body().source());
						sink.close();
					} catch (IOException ex) {
						if (sink != null) {
							try {
								sink.close();
							} catch (IOException ignored) {
							}
						}
						localFile.delete();
						// propagate rethrows the checked exception unchecked so that Rx delivers
						// it to onError, where it is only printed and nothing plays.
						throw rx.exceptions.Exceptions.propagate(ex);
					} finally {
						response.body().close();
					}
					return localFile;
				}
				@Override
				public Object call(Object responseBody) {
					return writeResponse((Response<ResponseBody>)responseBody);
				}
			}).subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new Subscriber() {
				@Override
				public void onCompleted() {}
				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}
				@Override
				public void onNext(Object o) {onDownloaded((File)o);}

				public void onDownloaded(File f) {
					play(f);
				}
			});
	}
	protected void play(File localFile) {}
	@Override
	public void reset() {}

	@Override
	public void stop(boolean notifyListeners) {}

	@Override
	public void pause() {}

	@Override
	public void setPlaybackListener(PlaybackListener listener) {
		this.listener =listener;
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public AudioSource getSource(){
		return source;
	}

	@Override
	public void setAutoPlay(boolean autoPlay) {
		// Before any source is set this does nothing, so the flag cannot be set ahead of
		// setSource.
		if (source != null) {
			source.autoPlay = autoPlay;
		}
	}
}
