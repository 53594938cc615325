/*
 * Runs emoji packet downloads in a bound service, one at a time, and reports them to a single
 * listener. startDownload cancels any running EmojiPacketDownloader and starts a new one with its
 * own Handler. That handler forwards messages to the shared handler only while it is still the
 * newest, so messages from replaced tasks are dropped. EmojiDownloadServiceManager binds from a
 * Context, installs its listener when the connection arrives, and forwards start and cancel calls
 * only while bound.
 */
package com.weltario.bang.emoji;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.weltario.bang.emoji.model.EmojiResult.EmojiPacket;
import com.evnera.develop.log.Logger;

public class EmojiDownloadService extends Service {
	public static final String TAG = EmojiDownloadService.class.getSimpleName();

	public interface EmojiDownloadListener {
		void onProgressUpdate(EmojiPacket emojiPacket, int progress);

		void onDownloadFinished(EmojiPacket emojiPacket);

		void onDownloadError(EmojiPacket emojiPacket);

		void onDownloadCancelled(EmojiPacket emojiPacket);
	}

	/**
	 * Static, so it is shared by every instance of the service; setListener replaces it, and
	 * removeListener clears it only when given the same object.
	 */
	private static EmojiDownloadListener listener;

	/**
	 * Null while idle; cleared after progress reaches 100 and on cancelDownload.
	 */
	private EmojiPacketDownloader downloadTask;

	private final LocalBinder binder = new LocalBinder();

	private EmojiPacket currentPacket;

	// Handler given to the running task; messages from handlers of earlier tasks are dropped.
	private Handler taskHandler;

	// msg.what: 1..100 is the download progress, -1 signals an error
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Logger.warn(TAG, "mHandler--->" + handler);
			Logger.warn(TAG, listener + "--->msg.what----->" + msg.what);
			if (listener != null) {
				Logger.warn(TAG, "in------>msg.what----->" + msg.what);
				if (msg.what > 0 && msg.what <= 100) {
					// A progress message that arrives after a cancel, or after 100 cleared the
					// task, is reported as a cancellation instead of as progress.
					if (downloadTask == null || downloadTask.isCancelled()) {
						listener.onDownloadCancelled(currentPacket);
					} else {
						listener.onProgressUpdate(currentPacket, msg.what);
						// At 100 the listener gets progress and then finished, and the task is
						// cleared so that the next startDownload does not cancel it.
						if (msg.what == 100) {
							listener.onDownloadFinished(currentPacket);
							downloadTask = null;
						}
					}
				} else if (msg.what == -1) {
					// -1 reports an error; 0, values below -1 and values above 100 are ignored.
					listener.onDownloadError(currentPacket);
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A download still running when the service is destroyed is cancelled, and the listener is
		// told.
		cancelDownload(currentPacket);
	}


	public void setListener(EmojiDownloadListener listener) {

		this.listener = listener;
	}

	public void removeListener(EmojiDownloadListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}

	}

	public void startDownload(EmojiPacket packet) {
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		if (listener != null) {
			// Called even when nothing was running, so on the first download it receives a null
			// packet.
			listener.onDownloadCancelled(currentPacket);
		}

		currentPacket = packet;
		// Uses the shared handler's looper, so both handlers run on the same thread.
		taskHandler = new Handler(handler.getLooper()) {
			public void handleMessage(Message msg) {
				if (this == taskHandler) {
					handler.handleMessage(msg);
				}
			}
		};
		downloadTask = new EmojiPacketDownloader(this, taskHandler);
		downloadTask.execute(packet);
	}

	/**
	 * The packet is only passed on to the listener; a cancel with no running task does nothing and
	 * calls no listener.
	 */
	public void cancelDownload(EmojiPacket moon) {
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask.setStopRequested(true);
			downloadTask = null;
			if (listener != null) {
				listener.onDownloadCancelled(moon);
			}
		}

	}

	public class LocalBinder extends Binder {
		/**
		 * Hands out the service object itself, so the manager calls its methods directly.
		 */
		EmojiDownloadService getService() {
			return EmojiDownloadService.this;
		}
	}

	public static class EmojiDownloadServiceManager {
		EmojiDownloadService service = null;
		private EmojiDownloadListener listener;
		private boolean bound;
		private boolean bindRequested;

		private Context context;

		public EmojiDownloadServiceManager(Context context, EmojiDownloadListener listener) {
			this.context = context;
			this.listener = listener;
		}

		ServiceConnection connection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				bound = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				LocalBinder binder = (LocalBinder) service;
				EmojiDownloadServiceManager.this.service = binder.getService();
				// Calls made before this point are dropped by the bound checks in startDownload
				// and cancelDownload.
				EmojiDownloadServiceManager.this.service.setListener(listener);
				bound = true;

			}
		};


		public void bind() {
			Logger.debug("bug", "bug ------> EmojiDownloadServiceManager onStart  ");
			if (!bound) {
				Intent intent = new Intent(context, EmojiDownloadService.class);
				context.bindService(intent, connection, BIND_AUTO_CREATE);
				bindRequested = true;
			}
		}


		/**
		 * When bound, takes the listener off the service and drops its own reference. When a bind
		 * was requested but the connection has not arrived yet, the binding is still undone.
		 */
		public void unbind() {
			Logger.debug("bug", "bug ------> EmojiDownloadServiceManager onStop  ");
			if (bound) {
				service.removeListener(listener);
				context.unbindService(connection);
				listener = null;
				bound = false;
			} else if (bindRequested) {
				context.unbindService(connection);
			}
			bindRequested = false;
		}


		public void cancelDownload(EmojiPacket packet) {
			if (bound) {
				service.cancelDownload(packet);
			}
		}

		public void startDownload(EmojiPacket packet) {
			if (bound) {
				service.startDownload(packet);
			}
		}


		/**
		 * When not bound, the new listener is only stored and is installed on the next connection.
		 */
		public void setListener(EmojiDownloadListener listener) {
			Logger.error(TAG, "setEmojiDownloadListener--->" + listener);
			this.listener = listener;
			Logger.error(TAG, "setEmojiDownloadListener--->------>mBound---->" + bound);
			if (bound) {
				service.setListener(this.listener);
			}
		}
	}
}
