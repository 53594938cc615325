/*
 * Keeps anonymous-mode state for the signed-in user in that user's own SharedPreferences, shared
 * through one static instance. getInstance swaps prefs and drops the cached info and contacts
 * store whenever the user id changes, so later reads see the new user's data. Anonymous info is
 * stored as JSON under the UserAnonymousInfo class's simple name, read lazily and rewritten after
 * each local change. fetchAnonymousInfo refreshes it from the server, and first-use and welcome
 * flags live in the same prefs.
 */
package com.zentania.android.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.model.UserAnonymousInfo;
import com.weltario.bang.model.UserItem;
import com.google.gson.Gson;
import com.zentania.android.model.TabEvent;
import com.zentania.android.pojo.SAnonymousUserInfoObj;
import com.zentania.android.pojo.SAnonymousUserInfoResult;
import com.zentania.android.user.contacts.ContactsStore;
import com.zentania.android.util.rx.SafeSubscriber;

import rx.schedulers.Schedulers;

public class AnonymousUserManager {

    /**
     * All fields except anonymousStore are static, so the state belongs to whichever user last
     * passed through getInstance.
     */
    protected static AnonymousUserManager instance;
    protected static SharedPreferences prefs;
    protected static UserAnonymousInfo anonymousInfo;
    protected static String userId;

    protected ContactsStore anonymousStore;

    private AnonymousUserManager() {
    }

    public static AnonymousUserManager getInstance(Context context,String currentUserId) {
        if (instance == null) {
            instance = new AnonymousUserManager();
        }
        // An empty cached id or a different user triggers a reload; repeated calls for the same
        // user reuse the loaded prefs and info.
        if (TextUtils.isEmpty(userId) || !userId.equals(currentUserId)) {
            userId = currentUserId;
            prefs = new com.evnera.develop.storage.CacheStore.UserPrefs(context, currentUserId).getPrefs();
            // reloadAnonymousInfo reads instance, so it has to come after the instance is created
            // above.
            reloadAnonymousInfo();
        }
        return instance;
    }

    public static AnonymousUserManager getInstance() {
        final UserItem userInfo = BangApplication.getInstance().getCurrentUser();
        // Assumes a current user exists; its uid selects the prefs.
        return getInstance(BangApplication.getInstance(),userInfo.uid);
    }

    /**
     * Requires prefs to be set by getInstance first. The cache is filled once per user; an absent
     * or empty stored string leaves it null, so later calls read prefs again.
     */
    public static UserAnonymousInfo getAnonymousInfo() {
        if (anonymousInfo == null) {
            final String key = UserAnonymousInfo.class.getSimpleName();
            final String value = prefs.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                anonymousInfo = BangApplication.getInstance().getGson().fromJson(value, UserAnonymousInfo.class);
            } else {
                anonymousInfo = null;
            }
        }
        return anonymousInfo;
    }

    protected static UserAnonymousInfo reloadAnonymousInfo() {
        anonymousInfo = null;
        instance.anonymousStore = null;
        return getAnonymousInfo();
    }

    public boolean isShared() {
        // isShared, hasNotice and isValid read the cached field directly and return false when no
        // info is loaded.
        return anonymousInfo != null && anonymousInfo.isShared;
    }

    public boolean isSupported() {
        return true;
    }

    public boolean hasNotice() {
        return anonymousInfo != null && anonymousInfo.noticeCount > 0;
    }

    public void updateAnonymousInfo(final SAnonymousUserInfoObj obj) {
        // With no cached info the server object seeds it; otherwise it is merged into the existing
        // info. If both are absent, the stored key is removed below.
        if (anonymousInfo == null) {
            if (obj != null) {
                anonymousInfo = obj.toUserAnonymousInfo();
            }
        } else {
            anonymousInfo.update(obj);
        }

        final String key = UserAnonymousInfo.class.getSimpleName();
        if (anonymousInfo == null) {
            prefs.edit().remove(key).apply();
        } else {
            final Gson gson = BangApplication.getInstance().getGson();
            prefs.edit().putString(key, gson.toJson(anonymousInfo)).apply();
        }
    }

    public boolean isValid() {
        return anonymousInfo != null && anonymousInfo.isValid;
    }

    public int getNoticeCount() {
        // Until markFirstUseDone is called the count reads as 1, so a fresh user with no info
        // still sees one notice.
        if (isFirstUse()) {
            return 1;
        } else {
            return anonymousInfo != null ? anonymousInfo.noticeCount : 0;
        }
    }

    /**
     * 标记为已邀请并保存
     */
    public void markShared() {
        // Sets isInvited and persists the info; nothing happens before info is loaded.
        if (anonymousInfo != null) {
            anonymousInfo.isInvited = true;

            final String key = UserAnonymousInfo.class.getSimpleName();
            final Gson gson = BangApplication.getInstance().getGson();
            prefs.edit().putString(key, gson.toJson(anonymousInfo)).apply();
        }
    }

    public void fetchAnonymousInfo() {

        // Results are observed on the io scheduler, so handleFetchResult runs off the main thread.
        BangApplication.getInstance().getInteractors().anonymousService.getUserInfo3().observeOn(Schedulers.io()).subscribe(new SafeSubscriber<SAnonymousUserInfoResult>() {

            @Override
            public void onNext(SAnonymousUserInfoResult res) {
                onResult(res);
            }

            public void onResult(final SAnonymousUserInfoResult res) {
                handleFetchResult(res);
            }
        });
    }

    protected void handleFetchResult(SAnonymousUserInfoResult result) {
        // The result is applied and the tab event sent only when handleErrorMessage returns false.
        if (result != null && !result.handleErrorMessage(null, true)) {
            result.updateUserInfo();
            TabEvent.sendAnonymousMenuEvent(result.isValid());
        }
    }

    public final static String FIRST_USE_KEY = "first_use_anonymous";

    public boolean isFirstUse() {
        // Both this flag and the welcome flag default to true, so a user with fresh prefs sees
        // first-use and welcome until each is marked done.
        return prefs.getBoolean(FIRST_USE_KEY, true);
    }

    public void markFirstUseDone() {
        prefs.edit().putBoolean(FIRST_USE_KEY, false).apply();
    }

    public ContactsStore getStore() {
        // Built lazily over the current prefs; a reload sets it to null, so a user switch gets a
        // fresh store.
        if (anonymousStore == null) {
            anonymousStore = new ContactsStore(prefs);
        }
        return anonymousStore;
    }

    public final static String SHOW_WELCOME_KEY = "show_anonymous_welcome";

    public boolean shouldShowWelcome() {
        return prefs.getBoolean(SHOW_WELCOME_KEY, true);
    }

    public void dismissWelcome() {
        prefs.edit().putBoolean(SHOW_WELCOME_KEY, false).apply();
    }

}
