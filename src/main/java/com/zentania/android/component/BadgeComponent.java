/*
 * Keeps the launcher icon badge in step with the user's unread notification count from the server,
 * and stores the last shown count in per-user preferences under one key. Calling setHasOptionsMenu
 * starts the fetch on an IO thread and handles the result on the main thread. A positive count
 * (the total minus new fans) is saved and shown. A count of zero clears the badge and asks for
 * upgrade info, which shows a badge of 1 when the server's version code is newer than the
 * installed one. Every badge call uses the host's service as its context, falling back to its
 * activity.
 */
package com.zentania.android.component;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.weltario.bang.BangApplication;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.model.UpgradeResult;
import com.zentania.android.interactor.AppInteractor;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.SNotificationNumResult;
import com.evnera.develop.log.Logger;
import com.weltario.bang.util.CacheUtils;
import com.evnera.develop.storage.CacheStore.UserPrefs;

import me.leolin.shortcutbadger.ShortcutBadger;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;


public class BadgeComponent {

	public interface BadgeView extends Presenter {
		void incrementBadge();

		void clearBadge();
	}

	public static class BadgePresenter extends BasePresenter implements BadgeView {
		protected UserInteractor.UserService userInteractor;
		protected AppInteractor.Api appInteractor;
		protected UserPrefs badgeStore;
		public final static String BADGE_PREF_KEY = "badger";

		public BadgePresenter(ViewHost host) {
			super(host);
			// onInit runs in the constructor, so the interactors and badge store exist before any
			// badge or fetch call.
			onInit();
		}

		@Override
		protected void onInit() {
			super.onInit();
			String userId = BangApplication.getInstance().getCurrentUser().uid;
			userInteractor = new UserInteractor.UserServiceImpl();

			ContextWrapper ctx = host.getService();
			if (ctx == null) {
				ctx = host.getActivity();
			}
			badgeStore = new UserPrefs(ctx, userId);
			appInteractor = new AppInteractor.ApiImpl();
		}

		@Override
		public void setHasOptionsMenu(boolean hasOptionsMenu) {
			super.setHasOptionsMenu(hasOptionsMenu);

			userInteractor.getNotificationNum().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
					.subscribe(new Subscriber() {
						@Override
						public void onCompleted() {}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(Object o) {
							onResult((SNotificationNumResult) o);
						}

						public void onResult(SNotificationNumResult result) {
							if (result != null && result.numInfo != null) {
								// new fans are not counted in the badge; with nothing left, check for an upgrade instead
								int fan = result.numInfo.sum - result.numInfo.fans;
								// Clamped so that more fans than the total never gives a negative
								// badge. For example, sum 3 and fans 5 gives -2, clamped to 0,
								// which clears the badge and checks for an upgrade, while sum 7
								// and fans 2 shows 5.
								if (fan < 0) fan = 0;
								if (fan == 0) {
									clearBadge();
									checkUpgrade();
								} else {
									updateBadge(fan);
								}
							}

						}

					});
		}

		protected void updateBadge(int count) {
			ContextWrapper ctx = host.getService();
			if (ctx == null) {
				ctx = host.getActivity();
			}
			// A positive count is saved before it is shown; zero or less only removes the icon
			// badge and leaves the stored count as it was.
			if (count > 0) {
				saveBadgeCount(count);
				ShortcutBadger.applyCount(ctx, count);
			} else {
				ShortcutBadger.removeCount(ctx);
			}
		}

		@Override
		public void clearBadge() {
			ContextWrapper ctx = host.getService();
			if (ctx == null) {
				ctx = host.getActivity();
			}
			saveBadgeCount(0);
			ShortcutBadger.removeCount(ctx);
		}

		public void saveBadgeCount(int count) {
			SharedPreferences prefs = badgeStore.getPrefs();
			prefs.edit().putInt(BADGE_PREF_KEY, count).apply();
		}

		/**
		 * Reads the stored count, which defaults to 0, and adds one. Clearing the badge saves zero,
		 * so a cleared badge restarts from one.
		 */
		@Override
		public void incrementBadge() {
			SharedPreferences prefs = badgeStore.getPrefs();
			int badges = prefs.getInt(BADGE_PREF_KEY, 0) + 1;
			updateBadge(badges);
		}

		public void checkUpgrade() {
			appInteractor.getUpgradeInfo2().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
					.subscribe(new Subscriber() {
						@Override
						public void onCompleted() {}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(Object o) {
							onResult((UpgradeResult) o);
						}

						public void onResult(UpgradeResult result) {
							handleUpgrade(result);
						}

					});
		}

		protected void handleUpgrade(UpgradeResult result) {
			// Only a successful response (error code 0) with a result is compared. For example, a
			// server version code of 42 against an installed 40 sets the badge to 1, which is also
			// saved, so a later incrementBadge shows 2.
			if (result != null && result.errorCode == 0 && result.result != null) {
				ContextWrapper ctx = host.getService();
				if (ctx == null) {
					ctx = host.getActivity();
				}
				int versionCode = CacheUtils.getVersionCode(ctx);
				if (result.result.versionCode > versionCode) {
					updateBadge(1);
				}
			}
		}
	}
}
