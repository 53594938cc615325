/*
 * Wraps four Android SharedPreferences files behind one lazily created singleton and gives typed
 * get/set pairs for account settings, guide and badge flags, timestamps and counters. Structured
 * values are kept as Gson JSON strings and rebuilt on every read, so updating them means read,
 * change and write back the whole string. These values are the signed-in user, text size, search
 * history, reply counts, recent forums and app badges. The instance listens to its own account
 * file. When the stored user JSON changes, it clears the static cached user and compares the new
 * uid with its snapshot. It then either runs the account-switch side effects or posts a
 * profile-change event. Writers use commit, which blocks until the file is written, or apply,
 * which writes in the background.
 */
package com.weltario.bang.util;

import com.evnera.develop.util.DateUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.bbs.ThreadHistoryStore;
import com.weltario.bang.chat.service.ChatFloatViewService;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.emoji.EmojiManager;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.FindAppNewFlag;
import com.weltario.bang.model.FindAppNewFlag.FindAppNew;
import com.weltario.bang.model.ReplyThreadModle;
import com.weltario.bang.model.TextSizeItem;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.UserRecentBangResult;
import com.weltario.bang.model.UserRecentBangResult.RecentForumItem;
import com.weltario.bang.model.UserRecentBangResult.UserRecentBangItem;
import com.weltario.bang.mycenter.model.UserAdditionalInfoResult.UserAdditionalInfo;
import com.weltario.bang.school.model.SchoolDetailResult;
import com.weltario.bang.settings.NotificationSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentania.android.event.MainEvent;
import com.zentania.android.user.AnonymousUserManager;
import com.zentania.android.user.UserChangeNotifier;
import com.zentania.android.util.ApiUrls;
import com.daldaza.BaseApplication;
import com.daldaza.RestClient;
import com.evnera.develop.date.TimeFormatUtil;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The object registers itself as a change listener on the account file in its constructor, so the
 * user-change handling below runs for as long as the singleton lives.
 */
public class AppPreferences implements SharedPreferences.OnSharedPreferenceChangeListener, ParamKeys {

    /**
     * Process-wide instance, created on the first getInstance call; the Context passed on that
     * first call is the one kept, and later arguments are ignored.
     */
    private static AppPreferences instance;
    /**
     * Static copy of the stored user that getCachedUser fills on first use.
     * onSharedPreferenceChanged resets it to null whenever the user JSON key changes, so the next
     * read parses the new value.
     */
    private static UserItem cachedUser;

    private Context context;
    /**
     * The "account" file holds nearly every key here and is the only file whose changes this
     * object listens to.
     */
    private SharedPreferences accountPrefs;
    /**
     * Separate file whose keys are label group ids and whose values are read times; keeping it
     * apart lets clearLabelGroupRead wipe it without touching account data.
     */
    private SharedPreferences labelGroupPrefs;
    private SharedPreferences mainGuidePrefs;
    private SharedPreferences homeTrumpetPrefs;
    /**
     * Gson taken from BaseApplication and used for most JSON here; the reply-thread methods build
     * their own default Gson instead.
     */
    private Gson gson;
    /**
     * User as stored at construction or at the last user-key change. onSharedPreferenceChanged
     * compares the new uid against it to tell a switch of account from an edit of the same
     * account.
     */
    private UserItem currentUser;

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * accountPrefs and gson must both be set before getUser runs, because loadUser reads the one
     * and parses with the other. The listener is registered before the user snapshot is taken, and
     * the other three files are opened afterwards.
     */
    private AppPreferences(Context context) {
        this.context = context;
        accountPrefs = this.context.getSharedPreferences("account", Context.MODE_PRIVATE);
        gson = ((BaseApplication) this.context.getApplicationContext()).getGson();
        accountPrefs.registerOnSharedPreferenceChangeListener(this);

        currentUser = getUser();
        labelGroupPrefs = this.context.getSharedPreferences("label_group_read", Context.MODE_PRIVATE);
        mainGuidePrefs = this.context.getSharedPreferences("main_guide", Context.MODE_PRIVATE);
        homeTrumpetPrefs = this.context.getSharedPreferences("home_trumpet", Context.MODE_PRIVATE);
    }

    /**
     * This pair and isNewLoginFlag/setNewLoginFlag read and write the same enable_new_login key,
     * so they are one setting under two names, defaulting to true.
     */
    public boolean isNewLoginEnabled() {
        return accountPrefs.getBoolean("enable_new_login", true);
    }

    public void setNewLoginEnabled(boolean enable) {
        accountPrefs.edit().putBoolean("enable_new_login", enable).commit();
    }

    public boolean isNewLoginFlag() {
        return accountPrefs.getBoolean("enable_new_login", true);
    }

    public void setNewLoginFlag(boolean value) {
        accountPrefs.edit().putBoolean("enable_new_login", value).commit();
    }

    /**
     * Stores "uid,day", built from the current user and DateUtil.getToday(), which
     * needsSignInToday later checks part by part. Any exception is printed and leaves the previous
     * flag as it was.
     */
    public void saveSignInFlag() {
        try {
            String today = DateUtil.getToday();
            String flag = getUser().uid + "," + today;
            if (!TextUtils.isEmpty(flag)) {
                accountPrefs.edit().putString("user_sign_in_show_flag", flag).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the stored flag splits into exactly two parts equal to the current
     * uid and today's date. A missing flag, another user, another day, a uid containing a comma
     * (giving three or more parts) or any exception all give true. Example: flag "42,D" read by
     * uid 42 on day D gives false; the same flag on the next day gives true.
     */
    public boolean needsSignInToday() {
        try {
            String flag = accountPrefs.getString("user_sign_in_show_flag", "");
            if (!TextUtils.isEmpty(flag)) {
                String[] arr = flag.split(",");
                if (arr.length == 2) {
                    String uid = getUser().uid;
                    String today = DateUtil.getToday();
                    if (uid.equals(arr[0]) && today.equals(arr[1])) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Raw JSON of FindAppNewFlag; getFindAppNewFlag and addFindAppNew parse and rewrite it.
     */
    public void setAppsNewFlag(String value) {
        accountPrefs.edit().putString("apps_new_flag", value).commit();
    }

    public String getAppsNewFlag() {
        return accountPrefs.getString("apps_new_flag", "");
    }

    /**
     * Raw JSON of UserRecentBangResult, holding one recent-forum list per uid; the recent-bang
     * methods below read and replace it whole.
     */
    public void setUsersRecentBang(String value) {
        accountPrefs.edit().putString("users_recent_bang", value).commit();
    }

    public String getUsersRecentBang() {
        return accountPrefs.getString("users_recent_bang", "");
    }

    /**
     * Saves the current epoch milliseconds; getLastStartTime returns 0 when nothing was ever
     * saved.
     */
    public void saveLastStartTime() {
        accountPrefs.edit().putLong("last_start_app", new Date().getTime()).commit();
    }

    public long getLastStartTime() {
        return accountPrefs.getLong("last_start_app", 0);
    }

    public boolean isPushMessageEnabled() {
        return accountPrefs.getBoolean("push_message", true);
    }

    public void setPushMessageEnabled(boolean enable) {
        accountPrefs.edit().putBoolean("push_message", enable).commit();
    }

    /**
     * Like the guide and badge flags below, this defaults to true when never written, so it reads
     * as pending on a fresh install until its setter stores false.
     */
    public boolean isInstallGuidePending() {
        return accountPrefs.getBoolean("install_guide", true);
    }

    public void setInstallGuidePending(boolean pending) {
        accountPrefs.edit().putBoolean("install_guide", pending).commit();
    }

    public void setGuideName(String name) {
        accountPrefs.edit().putString("guide_name", name).commit();
    }

    public String getGuideName() {
        return accountPrefs.getString("guide_name", null);
    }

    public boolean isGifGuideEnabled() {
        return accountPrefs.getBoolean("gif_guide_1", true);
    }

    public void setGifGuideEnabled(boolean shown) {
        accountPrefs.edit().putBoolean("gif_guide_1", shown).commit();
    }

    /**
     * Unlike the guide flags, this option defaults to false.
     */
    public boolean isMoreImagesEnabled() {
        return accountPrefs.getBoolean("more_images", false);
    }

    public void setMoreImagesEnabled(boolean enable) {
        accountPrefs.edit().putBoolean("more_images", enable).commit();
    }

    public boolean isThreadGroupGuideEnabled() {
        return accountPrefs.getBoolean("thread_group_guide", true);
    }

    public void setThreadGroupGuideEnabled(boolean shown) {
        accountPrefs.edit().putBoolean("thread_group_guide", shown).commit();
    }

    public boolean isThreadHistoryGuideEnabled() {
        return accountPrefs.getBoolean("thread_history_guide", true);
    }

    public void setThreadHistoryGuideEnabled(boolean shown) {
        accountPrefs.edit().putBoolean("thread_history_guide", shown).commit();
    }

    public boolean isNicknameGuideEnabled() {
        return accountPrefs.getBoolean("nickname_guide", true);
    }

    public void setNicknameGuideEnabled(boolean shown) {
        accountPrefs.edit().putBoolean("nickname_guide", shown).commit();
    }

    public boolean isChatAtEnabled() {
        return accountPrefs.getBoolean("chat_at", true);
    }

    public void setChatAtEnabled(boolean shown) {
        accountPrefs.edit().putBoolean("chat_at", shown).commit();
    }

    public boolean isMyHomeBgUpdateEnabled() {
        return accountPrefs.getBoolean("my_home_bg_update", true);
    }

    public void setMyHomeBgUpdateEnabled(boolean shown) {
        accountPrefs.edit().putBoolean("my_home_bg_update", shown).commit();
    }

    public boolean isSettingUpdateEnabled() {
        return accountPrefs.getBoolean("setting_update", true);
    }

    public void setSettingUpdateEnabled(boolean shown) {
        accountPrefs.edit().putBoolean("setting_update", shown).commit();
    }

    public boolean isVersionUpdateEnabled() {
        return accountPrefs.getBoolean("version_update", true);
    }

    public void setVersionUpdateEnabled(boolean shown) {
        accountPrefs.edit().putBoolean("version_update", shown).commit();
    }

    public boolean isFindShown() {
        return accountPrefs.getBoolean("isshowfind", true);
    }

    public void setFindShown(boolean shown) {
        accountPrefs.edit().putBoolean("isshowfind", shown).commit();
    }

    /**
     * Records now as the last update check; isAppUpdateDue measures from this value.
     */
    public void saveAppLastUpdateTime() {
        accountPrefs.edit().putLong("app_last_update", new Date().getTime()).commit();
    }

    public long getAppLastUpdateTime() {
        return accountPrefs.getLong("app_last_update", 0);
    }

    /**
     * True once more than DAY_MILLIS (86,400,000 ms) has passed since the saved time. With nothing
     * saved the stored value is 0, so the check is true on first run; a time saved 23 hours ago
     * gives a negative difference and false.
     */
    public boolean isAppUpdateDue() {
        return new Date().getTime() - DAY_MILLIS - getAppLastUpdateTime() > 0;
    }

    /**
     * Client id for push messages, empty string when not yet stored.
     */
    public String getGetuiClientId() {
        return accountPrefs.getString("getui_clientid", "");
    }

    public void setGetuiClientId(String value) {
        accountPrefs.edit().putString("getui_clientid", value).commit();
    }

    public boolean isDeviceAdded() {
        return accountPrefs.getBoolean("add_device", false);
    }

    public void setDeviceAdded(boolean addDevice) {
        accountPrefs.edit().putBoolean("add_device", addDevice).commit();
    }

    /**
     * Reads the older single-string search_word key, which is separate from the JSON history kept
     * under search_word_new.
     */
    public String getSearchWord() {
        return accountPrefs.getString("search_word", null);
    }

    public void setSearchWord(String searchWord) {
        accountPrefs.edit().putString("search_word", searchWord).commit();
    }

    /**
     * JSON array of recent search words with the oldest first and the newest last, as
     * addSearchWord keeps it; null when never written.
     */
    public String getSearchWordNew() {
        return accountPrefs.getString("search_word_new", null);
    }

    /**
     * Parses the history, removes the entry at index only when index is below the list size, and
     * writes the list back either way; an empty or missing history is left untouched.
     */
    public void removeSearchWord(int index) {
        String json = getSearchWordNew();
        if (!TextUtils.isEmpty(json)) {
            List<String> results = gson.fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
            if (results.size()>0 && results.size()>index) {
                results.remove(index);
            }
            json = gson.toJson(results);
            accountPrefs.edit().putString("search_word_new", json).commit();
        }
    }

    /**
     * Empty words are ignored. With no stored history a one-element array is written; otherwise
     * any earlier copy of the word is removed first, so re-adding a word moves it to the end
     * instead of duplicating it.
     */
    public void addSearchWord(String searchWord) {
        String json;
        if (!TextUtils.isEmpty(searchWord)) {
            json = getSearchWordNew();
            if (!TextUtils.isEmpty(json)) {
                List<String> results = gson.fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
                if (results.size()>0) {
                    for (int i = 0; i<results.size(); i++) {
                        if (results.get(i).equals(searchWord)) {
                            results.remove(i);
                        }
                    }
                    // At three or more remaining entries the oldest, at index 0, is dropped before
                    // appending. Example: ["a","b","c"] plus "d" gives ["b","c","d"], while
                    // ["a","b","c"] plus "b" first becomes ["a","c"], is not trimmed, and ends as
                    // ["a","c","b"].
                    if (results.size()>=3) {
                        results.remove(0);
                    }
                    results.add(searchWord);
                } else {
                    results.add(searchWord);
                }
                json = gson.toJson(results);
            } else {
                List<String> searchWords = new ArrayList<String>();
                searchWords.add(searchWord);
                json = gson.toJson(searchWords);
            }
            accountPrefs.edit().putString("search_word_new", json).commit();
        }
    }

    /**
     * Writes the user JSON, the uid and the update time in one commit, which triggers
     * onSharedPreferenceChanged for the user key. Passing null stores empty strings, so later
     * reads fall back to a new empty UserItem.
     */
    public void setUser(UserItem item) {
        final SharedPreferences.Editor editor = accountPrefs.edit();
        if (item != null) {
            editor.putString(JSON_USER_KEY, gson.toJson(item));
            editor.putString("uid", item.uid);
            if (!TextUtils.isEmpty(item.api_key)) {
                // The API token is saved in RestClient only when the user carries a non-empty
                // api_key; otherwise the previously saved token is not touched here.
                RestClient.saveToken(item.api_key);
            }
        } else {
            editor.putString(JSON_USER_KEY, "");
            editor.putString("uid", "");
        }

        // Stamped on every call, including the null case, so getUserTime tells when the stored
        // user was last replaced or cleared.
        editor.putLong(JSON_USER_TIME_KEY, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Stored under its own key, so writing it does not trigger the user-change handling in
     * onSharedPreferenceChanged; null stores an empty string.
     */
    public void setUserAdditionalInfo(UserAdditionalInfo userAdditionalInfo) {
        SharedPreferences.Editor editor = accountPrefs.edit();
        if (userAdditionalInfo != null) {
            editor.putString(JSON_USER_ADD_KEY, gson.toJson(userAdditionalInfo));
        } else {
            editor.putString(JSON_USER_ADD_KEY, "");
        }
        editor.commit();
    }

    /**
     * Returns a new empty UserAdditionalInfo when nothing is stored, otherwise the parsed JSON.
     */
    public UserAdditionalInfo getUserAdditionalInfo() {
        UserAdditionalInfo userAdditionalInfo = new UserAdditionalInfo();
        String info = accountPrefs.getString(JSON_USER_ADD_KEY, "");
        if (!TextUtils.isEmpty(info)) {
            userAdditionalInfo = gson.fromJson(info, UserAdditionalInfo.class);
        }
        return userAdditionalInfo;
    }

    public UserItem getUser() {
        return loadUser();
    }

    /**
     * Parses the stored JSON on every call and returns a fresh object each time. An empty value
     * yields a new UserItem, so callers get a fresh default object instead of null when no user is
     * stored.
     */
    public UserItem loadUser() {
        UserItem user = new UserItem();
        String page = accountPrefs.getString(JSON_USER_KEY, "");
        if (!TextUtils.isEmpty(page)) {
            user = gson.fromJson(page, UserItem.class);
        }
        Logger.debug("newUser");
        return user;
    }

    /**
     * Loads through the singleton with the application context the first time and then returns the
     * same object until clearCachedUser runs, so changes made to the returned object are seen by
     * later callers.
     */
    public static UserItem getCachedUser() {
        if (cachedUser == null) {
            cachedUser = getInstance(BangApplication.getInstance()).loadUser();
        }
        return cachedUser;
    }

    public static void clearCachedUser() {
        cachedUser = null;
    }

    /**
     * Only positive heights are stored; zero or negative input keeps the previous value, so a
     * reading of 0 means no height was ever recorded.
     */
    public void setLastKeyboardHeight(int height) {
        SharedPreferences.Editor editor = accountPrefs.edit();
        if (height > 0) {
            editor.putInt(LAST_KEYBOARD_HEIGHT_KEY, height).apply();
        }
    }

    public int getLastKeyboardHeight() {
        return accountPrefs.getInt(LAST_KEYBOARD_HEIGHT_KEY, 0);
    }

    /**
     * Only positive times are stored; getGradeUpdateRemindTime returns the boxed int, 0 when
     * unset.
     */
    public void setGradeUpdateRemindTime(int time) {
        SharedPreferences.Editor editor = accountPrefs.edit();
        if (time > 0) {
            editor.putInt(GRADE_UPDATE_REMIND_TIME_KEY, time);
            editor.apply();
        }
    }

    public Integer getGradeUpdateRemindTime() {
        return accountPrefs.getInt(GRADE_UPDATE_REMIND_TIME_KEY, 0);
    }

    /**
     * Ignored unless the group id is non-empty and the time is positive; the group id itself is
     * the key in the label group file.
     */
    public void setLabelGroupRead(String groupId, long readTime) {
        SharedPreferences.Editor editor = labelGroupPrefs.edit();
        if (!TextUtils.isEmpty(groupId) && readTime > 0) {
            editor.putLong(groupId, readTime);
            editor.apply();
        }
    }

    /**
     * Removes every entry in the label group file, so all groups read back as 0.
     */
    public void clearLabelGroupRead() {
        SharedPreferences.Editor editor = labelGroupPrefs.edit();
        editor.clear().apply();
    }

    public long getLabelGroupRead(String groupId) {
        return labelGroupPrefs.getLong(groupId, 0);
    }

    /**
     * The tag is used directly as the key in the main guide file, and getMainGuideTime returns 0
     * for tags never set.
     */
    public void setMainGuideTime(String tag, long time) {
        SharedPreferences.Editor editor = mainGuidePrefs.edit();
        editor.putLong(tag, time);
        editor.apply();
    }

    public long getMainGuideTime(String tag) {
        return mainGuidePrefs.getLong(tag, 0);
    }

    /**
     * Keyed by user id in the home trumpet file; getHomeTrumpet returns an empty string for users
     * with no saved content.
     */
    public void setHomeTrumpet(String userId, String content) {
        SharedPreferences.Editor editor = homeTrumpetPrefs.edit();
        editor.putString(userId, content);
        editor.apply();
    }

    public String getHomeTrumpet(String userId) {
        return homeTrumpetPrefs.getString(userId, "");
    }

    /**
     * Written only when StringUtil.isValid accepts the data; otherwise the previously stored forum
     * data stays.
     */
    public void setBangForumData(String data) {
        SharedPreferences.Editor editor = accountPrefs.edit();
        if (StringUtil.isValid(data)) {
            editor.putString(BANG_FORUM_DATA_JSON_KEY, data);
            editor.apply();
        }
    }

    public String getBangForumData() {
        return accountPrefs.getString(BANG_FORUM_DATA_JSON_KEY, "");
    }

    /**
     * Returns a new default TextSizeItem when nothing is stored; setTextSize(null) stores an empty
     * string, which brings back that default.
     */
    public TextSizeItem getTextSize() {
        TextSizeItem item = new TextSizeItem();
        String text = accountPrefs.getString(JSON_TEXT_SIZE_KEY, "");
        if (!TextUtils.isEmpty(text)) {
            item = gson.fromJson(text, TextSizeItem.class);
        }
        return item;
    }

    public void setTextSize(TextSizeItem item) {
        SharedPreferences.Editor editor = accountPrefs.edit();
        if (item != null) {
            editor.putString(JSON_TEXT_SIZE_KEY, gson.toJson(item));
        } else {
            editor.putString(JSON_TEXT_SIZE_KEY, "");
        }
        editor.commit();
    }

    public long getUserTime() {
        return accountPrefs.getLong(JSON_USER_TIME_KEY, 0);
    }

    /**
     * Parses the stored user twice; a missing user gives a new UserItem, whose flag decides the
     * result.
     */
    public boolean isYoukeUser() {
        return getUser() != null && getUser().isyouke == 1;
    }

    public boolean isMobUser() {
        return getUser() != null && getUser().ismob == 1;
    }

    /**
     * Replaces the reply map with an empty string, which the readers below treat as "no replies".
     */
    public void clearReplyThread() {
        accountPrefs.edit().putString("replythread", "").commit();
    }

    /**
     * Keeps a JSON map from thread id text to reply count, in a LinkedHashMap so insertion order
     * is kept. Non-positive ids are ignored, and parse errors are printed and leave storage
     * unchanged. Example: adding 12, 12, 34 stores {"12":2,"34":1}.
     */
    public void addReplyThread(long threadId) {
        try {
            if (threadId > 0) {
                String threadIdStr = threadId + "";
                ReplyThreadModle replyThreadModel;
                String json = getReplyThreadJson();
                if (TextUtils.isEmpty(json)) {
                    replyThreadModel = new ReplyThreadModle();
                    replyThreadModel.replyThread = new LinkedHashMap<String, Integer>();
                    replyThreadModel.replyThread.put(threadIdStr, 1);
                    String replyThreadJson = new Gson().toJson(replyThreadModel);
                    accountPrefs.edit().putString("replythread", replyThreadJson).commit();
                } else {
                    Gson gson = new Gson();
                    replyThreadModel = gson.fromJson(json, ReplyThreadModle.class);
                    if (replyThreadModel != null && replyThreadModel.replyThread != null) {
                        if (replyThreadModel.replyThread.containsKey(threadIdStr)) {
                            // An existing thread's count goes up by one; a new thread starts at 1.
                            replyThreadModel.replyThread.put(threadIdStr, replyThreadModel.replyThread.get(threadIdStr) + 1);
                        } else {
                            replyThreadModel.replyThread.put(threadIdStr, 1);
                        }
                    }
                    json = gson.toJson(replyThreadModel);
                    accountPrefs.edit().putString("replythread", json).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getReplyThreadJson() {
        return accountPrefs.getString("replythread", "");
    }

    /**
     * Builds a message from the reply map. An empty value or a map that fails to parse gives the
     * fixed no-replies text, and a thrown exception returns an empty string.
     */
    public String getReplyThreadSummary() {
        String summary = "";
        try {
            String json = getReplyThreadJson();
            if (TextUtils.isEmpty(json)) {
                summary = "您的帖子当前没有任何回复";
            } else {
                Gson gson = new Gson();
                ReplyThreadModle replyThreadModel = gson.fromJson(json, ReplyThreadModle.class);
                if (replyThreadModel != null && replyThreadModel.replyThread != null) {
                    int replyCount = 0;
                    Set<String> keys = replyThreadModel.replyThread.keySet();

                    for (String key : keys) {
                        replyCount += replyThreadModel.replyThread.get(key);
                    }

                    // The single-reply text is used only for exactly one thread with exactly one
                    // reply. One thread with two replies falls to the formatted text with 1 and 2;
                    // {"12":2,"34":1} formats 2 threads and 3 replies.
                    if (replyThreadModel.replyThread.keySet().size() == 1 && replyCount == 1) {
                        summary = "您有一条新的帖子回复";
                    } else {
                        summary = String.format("来自%s个帖子的%s条回复", replyThreadModel.replyThread.keySet().size(), replyCount);
                    }
                } else {
                    summary = "您的帖子当前没有任何回复";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summary;
    }

    /**
     * Counts threads, not replies: {"12":2,"34":1} gives 2. Returns 0 when empty or on error.
     */
    public int getReplyThreadCount() {
        try {
            String json = getReplyThreadJson();
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                ReplyThreadModle replyThreadModel = gson.fromJson(json, ReplyThreadModle.class);
                if (replyThreadModel != null && replyThreadModel.replyThread != null) {
                    return replyThreadModel.replyThread.size();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the recent-forum entry whose uid equals the current user's, or null when storage is
     * empty or holds no entry for that user.
     */
    public UserRecentBangItem getRecentBang() {
        String json = getUsersRecentBang();
        if (!TextUtils.isEmpty(json)) {
            UserRecentBangResult userRecentBangResult = gson.fromJson(json, UserRecentBangResult.class);
            if (userRecentBangResult!=null && userRecentBangResult.list!=null) {
                for (UserRecentBangItem item : userRecentBangResult.list) {
                    if (item.uid.equals(getUser().uid)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the current user's entry, removes the first forum whose fid equals bang.id, and writes
     * the whole result back even when no forum matched; other users' entries are not changed.
     */
    public void removeRecentBang(Bang bang) {
        try {
            if (bang!=null) {
                String json = getUsersRecentBang();
                if (!TextUtils.isEmpty(json)) {
                    UserRecentBangResult userRecentBangResult = gson.fromJson(json, UserRecentBangResult.class);
                    if (userRecentBangResult!=null && userRecentBangResult.list!=null) {
                        for (UserRecentBangItem item : userRecentBangResult.list) {
                            if (item.uid.equals(getUser().uid) && item.list!=null) {
                                int index = -1;
                                for (int i = 0; i<item.list.size(); i++) {
                                    if (item.list.get(i).fid == bang.id) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index!=-1) {
                                    item.list.remove(index);
                                }
                                String list = gson.toJson(userRecentBangResult);
                                setUsersRecentBang(list);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped for non-positive fid or when the current uid is "0". The forum is moved or inserted
     * at the front of the current user's list, which is cut to three, and a new per-user entry is
     * created if none exists.
     */
    public void addRecentBang(long fid, int follows, int threads, String name, String icon, int todayposts) {
        try {
            if (fid>0) {
                String json = getUsersRecentBang();
                UserItem userItem = getUser();
                if (userItem!=null && !userItem.uid.equals("0")) {
                    RecentForumItem recentForum = new RecentForumItem();
                    recentForum.fid = fid;
                    recentForum.follows = follows;
                    recentForum.threads = threads;
                    recentForum.name = name;
                    recentForum.icon = icon;
                    recentForum.todayposts = todayposts;

                    UserRecentBangItem recentBang = new UserRecentBangItem();
                    recentBang.uid = userItem.uid;
                    recentBang.list = new ArrayList<RecentForumItem>();
                    recentBang.list.add(recentForum);

                    // First record ever: a result holding only this user with this one forum is
                    // written.
                    if (TextUtils.isEmpty(json)) {
                        UserRecentBangResult rr = new UserRecentBangResult();
                        rr.list = new ArrayList<UserRecentBangItem>();
                        rr.list.add(recentBang);

                        String list = gson.toJson(rr);
                        setUsersRecentBang(list);
                    } else {
                        UserRecentBangResult rr = gson.fromJson(json, UserRecentBangResult.class);
                        if (rr!=null && rr.list!=null) {
                            boolean matched = false;
                            for (UserRecentBangItem item : rr.list) {
                                if (item.uid.equals(userItem.uid)) {
                                    matched = true;
                                    if (item.list!=null) {
                                        int index = -1;
                                        for (int p = 0; p<item.list.size(); p++) {
                                            if (item.list.get(p).fid == recentForum.fid) {
                                                index = p;
                                                break;
                                            }
                                        }
                                        // Removing an earlier copy before inserting at index 0
                                        // makes a repeat visit move the forum to the front instead
                                        // of listing it twice.
                                        if (index>=0) {
                                            item.list.remove(index);
                                        }
                                        item.list.add(0, recentForum);
                                        int size = item.list.size();
                                        // With at most three stored, the insert leaves four, so
                                        // the loop removes index 3, the least recent. Example:
                                        // [A,B,C] visiting D gives [D,A,B,C] and then [D,A,B].
                                        if (size>3) {//只保存前三个
                                            for (int at = 3; at<size; at++) {
                                                item.list.remove(at);
                                            }
                                        }
                                    } else {
                                        item.list = new ArrayList<RecentForumItem>();
                                        item.list.add(recentForum);
                                    }
                                    break;
                                }
                            }
                            // No entry for this uid yet, so the prepared one-forum entry is
                            // appended after other users' entries.
                            if (!matched) {
                                rr.list.add(recentBang);
                            }
                            String list = gson.toJson(rr);
                            setUsersRecentBang(list);
                        } else {
                            String list = gson.toJson(rr);
                            setUsersRecentBang(list);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or the JSON fails to parse, so callers must check for
     * null.
     */
    public FindAppNewFlag getFindAppNewFlag() {
        try {
            String json = getAppsNewFlag();
            if (!TextUtils.isEmpty(json)) {
                return gson.fromJson(json, FindAppNewFlag.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records a (uid, unique) pair at most once per user. An existing identical pair returns early
     * without writing, and a missing or empty flag object is replaced by a new list holding just
     * this pair.
     */
    public void addFindAppNew(String unique) {
        try {
            if (!TextUtils.isEmpty(unique)) {
                UserItem userItem = getUser();
                FindAppNew flag = new FindAppNew();
                flag.uid = userItem.uid;
                flag.unique = unique;

                FindAppNewFlag findAppNewFlag = getFindAppNewFlag();
                if (findAppNewFlag!=null && findAppNewFlag.list!=null) {
                    for (FindAppNew newFlag : findAppNewFlag.list) {
                        if (newFlag.uid.equals(userItem.uid) && newFlag.unique.equals(unique)) {
                            return;
                        }
                    }
                }

                if (findAppNewFlag!=null && findAppNewFlag.list!=null) {
                    findAppNewFlag.list.add(flag);
                } else {
                    findAppNewFlag = new FindAppNewFlag();
                    findAppNewFlag.list = new ArrayList<FindAppNew>();
                    findAppNewFlag.list.add(flag);
                }
                String json = gson.toJson(findAppNewFlag);
                if (!TextUtils.isEmpty(json)) {
                    setAppsNewFlag(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the user JSON key is handled; setUser commits it, and so does clearUserData through
     * setUser(null). The other keys in the account file are ignored here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (JSON_USER_KEY.equals(key)) {
            clearCachedUser();
            UserItem user = getUser();

            // A changed uid means another account (or a logout) and runs the full switch; the same
            // uid only checks whether grade or subcity changed.
            if (!currentUser.uid.equals(user.uid)) {
                handleUserLogin(user);
            } else {
                notifyUserChange(user);
            }

            // The snapshot must be updated after the two calls above, because notifyUserChange
            // compares against the old currentUser.
            currentUser = user;

            // The cache key is the recommendation list URL with the uid from BangApplication's
            // current user appended; that entry is removed from the data manager.
            String recommendationUpdateUrl = ApiUrls.recommendationListUrl() + "&uid=" + BangApplication.getInstance().getCurrentUser().uid;
            BangApplication.getInstance().getDataManager().remove(recommendationUpdateUrl);

            EmojiManager.reset();
        }
    }

    /**
     * Posts one USER_CHANGE event when a non-empty grade or a non-empty subcity differs from the
     * snapshot. An empty new value is never counted as a change. Example: grade "g1" to "g2" with
     * the same subcity posts; grade "g1" to "" with the same subcity does not.
     */
    private void notifyUserChange(UserItem newUser) {
        boolean isUserChanged;
        isUserChanged = !TextUtils.isEmpty(newUser.grade) && !newUser.grade.equals(currentUser.grade);
        // && binds tighter than ||, so this is (subcity non-empty and changed) OR the grade result
        // from the line above.
        isUserChanged = !TextUtils.isEmpty(newUser.subcity) && !newUser.subcity.equals(currentUser.subcity) || isUserChanged;
        if (isUserChanged) {
            EventBus.getDefault().post(new MainEvent(MainEvent.MainEventType.USER_CHANGE));
        }
    }

    /**
     * Steps for an account switch, in this order. The thread history file is deleted and the chat
     * float view is shown only for a logged-in user with the float view enabled. The chat service
     * is sent disconnect and room actions, then connect only when logged in. The daily knowledge
     * and reading times are reset to 0 and the notification settings instance is cleared.
     */
    private void handleUserLogin(UserItem newUser) {
        ThreadHistoryStore.deleteHistoryFile(context);
        boolean isFloatViewVisible = newUser.isLogin() && isChatFloatViewEnabled();
        ChatFloatViewService.setVisibility(context, isFloatViewVisible);
        ChatServiceLauncher.startAction(context, "com.weltario.bang.chat.service.action.DISCONNECT");
        ChatServiceLauncher.startAction(context, "com.weltario.bang.chat.service.action.async_room");
        if (newUser.isLogin()) {
            ChatServiceLauncher.startAction(context, "com.weltario.bang.chat.service.action.CONNECT");
        }
        setDailyKnowledgeTime(0);
        setTodayReadingTime(0);
        NotificationSettings.clearInstance();
        // After a logout the device settings are saved with a callback that ignores every outcome.
        if (!newUser.isLogin()) {
            BangActions.saveDeviceSetting(context, new BangActions.ActionCallback() {
                @Override
                public void onResult(boolean success) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable error, String content) {
                }
            });
        }

        // Runs last, after local state has been reset, and is followed by fetching anonymous user
        // info.
        UserChangeNotifier.postUserChange();
        AnonymousUserManager.getInstance().fetchAnonymousInfo();
    }

    public void setPhoneType(int type) {
        accountPrefs.edit().putInt("getPhone", type).commit();
    }

    /**
     * Returns -1 when no phone type was ever stored.
     */
    public int getPhoneType() {
        return accountPrefs.getInt("getPhone", -1);
    }

    public void setCommunicationTime(long time) {
        accountPrefs.edit().putLong("communication_time", time).commit();
    }

    public Long getCommunicationTime() {
        return accountPrefs.getLong("communication_time", 0);
    }

    public void setCreateDesktop(boolean createDesktop) {
        accountPrefs.edit().putBoolean("createDesktop", createDesktop).commit();
    }

    public boolean isCreateDesktop() {
        return accountPrefs.getBoolean("createDesktop", false);
    }

    public void setRefreshFriend(boolean refresFriend) {
        accountPrefs.edit().putBoolean("refresFriend", refresFriend).commit();
    }

    public boolean isRefreshFriend() {
        return accountPrefs.getBoolean("refresFriend", false);
    }

    /**
     * The key joins the uid and a fixed suffix, so each user has a separate flag; for example uid
     * 42 uses "42_send_grade". Default false.
     */
    public boolean isSendGrade(String uid) {
        return accountPrefs.getBoolean(uid + "_send_grade", false);
    }

    public void setSendGrade(String uid, boolean send) {
        accountPrefs.edit().putBoolean(uid + "_send_grade", send).commit();
    }

    /**
     * @return true once the new emoji entry has been clicked, false otherwise
     */
    public boolean isClickEmojiNew(String uid) {
        return accountPrefs.getBoolean(uid + "_click_emoji_new", false);
    }

    /**
     * Only sets the flag to true; no method here clears it.
     */
    public void markClickEmojiNew(String uid) {
        accountPrefs.edit().putBoolean(uid + "_click_emoji_new", true).commit();
    }

    public void setConfirmReceiveSystemMessage(boolean confirm) {
        accountPrefs.edit().putBoolean("confirm_receive_system_message", confirm).commit();
    }

    public boolean isConfirmReceiveSystemMessage() {
        return accountPrefs.getBoolean("confirm_receive_system_message", true);
    }

    public void setVoicePlayMode(int mode) {
        accountPrefs.edit().putInt(VOICE_PLAY_MODE_KEY, mode).commit();
    }

    /**
     * Defaults to PLAY_MODE_ORDER (0) when no mode was stored.
     */
    public int getVoicePlayMode() {
        return accountPrefs.getInt(VOICE_PLAY_MODE_KEY, PLAY_MODE_ORDER);
    }

    public static final int PLAY_MODE_ORDER = 0;
    public static final int PLAY_MODE_SINGLE = 1;
    public static final String VOICE_PLAY_MODE_KEY = "voice_play_mode";

    /**
     * The key is VERSION_REFUSE_PRAISED_KEY with %d replaced by the app's version code, so version
     * code 120 reads "version_120_refuse_praised_times". A new version code starts again from 0.
     */
    public int getRefusePraisedTimes() {
        String keyString = String.format(VERSION_REFUSE_PRAISED_KEY, CommonUiUtil.getVersionCode(context));
        return accountPrefs.getInt(keyString, 0);
    }

    /**
     * Read-modify-write of the per-version counter: the value is read, increased by one and
     * committed.
     */
    public void incrementRefusePraisedTimes() {
        String keyString = String.format(VERSION_REFUSE_PRAISED_KEY, CommonUiUtil.getVersionCode(context));
        int times = accountPrefs.getInt(keyString, 0);
        accountPrefs.edit().putInt(keyString, times + 1).commit();
    }

    /**
     * Per-version flag; after a version code change it reads false again until setPraised runs.
     */
    public boolean isPraised() {
        String keyString = String.format(VERSION_IS_PRAISED_KEY, CommonUiUtil.getVersionCode(context));
        return accountPrefs.getBoolean(keyString, false);
    }

    public void setPraised() {
        String keyString = String.format(VERSION_IS_PRAISED_KEY, CommonUiUtil.getVersionCode(context));
        accountPrefs.edit().putBoolean(keyString, true).commit();
    }

    /**
     * Increments the per-version page counter and logs the value read back after the commit.
     */
    public void incrementPageViewCount() {
        String keyString = String.format(VERSION_PAGE_VIEW_COUNT_KEY, CommonUiUtil.getVersionCode(context));
        int pageNum = accountPrefs.getInt(keyString, 0);
        accountPrefs.edit().putInt(keyString, pageNum + 1).commit();
        Logger.debug("page num = ==== "+accountPrefs.getInt(keyString, 0));
    }

    public int getPageViewCount() {
        String keyString = String.format(VERSION_PAGE_VIEW_COUNT_KEY, CommonUiUtil.getVersionCode(context));
        return accountPrefs.getInt(keyString, 0);
    }

    /**
     * Removes the counter for the current version code only; counts stored under older version
     * keys remain.
     */
    public void clearPageViewCount() {
        String keyString = String.format(VERSION_PAGE_VIEW_COUNT_KEY, CommonUiUtil.getVersionCode(context));
        accountPrefs.edit().remove(keyString).commit();
    }

    public void setOldVersion(String versionName) {
        accountPrefs.edit().putString("old_vsersion", versionName).commit();
    }

    public String getOldVersion() {
        // Returns null when no previous version name was stored.
        return accountPrefs.getString("old_vsersion", null);
    }

    public void setScheme(String scheme) {
        accountPrefs.edit().putString("scheme", scheme).commit();
    }

    public String getScheme() {
        return accountPrefs.getString("scheme", null);
    }

    /**
     * Removes the key entirely, so getScheme returns null afterwards.
     */
    public void clearScheme() {
        accountPrefs.edit().remove("scheme").commit();
    }

    public void setGroupShowHome(boolean showGroup) {
        accountPrefs.edit().putBoolean("group_show_home", showGroup).commit();
    }

    public boolean isGroupShowHome() {
        return accountPrefs.getBoolean("group_show_home", false);
    }

    /**
     * Defaults to true; handleUserLogin combines it with the login state to decide the float
     * view's visibility.
     */
    public boolean isChatFloatViewEnabled() {
        return accountPrefs.getBoolean(CHAT_FLOAT_VIEW_KEY, true);
    }

    public void setChatFloatViewEnabled(boolean enable) {
        accountPrefs.edit().putBoolean(CHAT_FLOAT_VIEW_KEY, enable).commit();
    }

    public boolean hasChatFloatViewNewMessage() {
        return accountPrefs.getBoolean(CHAT_FLOAT_VIEW_NEW_MESSAGE_KEY, false);
    }

    public void setChatFloatViewNewMessage(boolean newFlag) {
        accountPrefs.edit().putBoolean(CHAT_FLOAT_VIEW_NEW_MESSAGE_KEY, newFlag).commit();
    }

    public long getChatFloatViewLastTime() {
        return accountPrefs.getLong(CHAT_FLOAT_VIEW_LAST_TIME_KEY, 0);
    }

    /**
     * Stores the current epoch milliseconds; getChatFloatViewLastTime gives 0 when never saved.
     */
    public void saveChatFloatViewTime() {
        accountPrefs.edit().putLong(CHAT_FLOAT_VIEW_LAST_TIME_KEY, System.currentTimeMillis()).commit();
    }

    public String getChatFloatViewParams() {
        return accountPrefs.getString(CHAT_FLOAT_VIEW_PARAMS_KEY, "");
    }

    public void setChatFloatViewParams(String value) {
        accountPrefs.edit().putString(CHAT_FLOAT_VIEW_PARAMS_KEY, value).commit();
    }

    /**
     * These two times default to 0 and are set back to 0 by handleUserLogin on every account
     * switch.
     */
    public long getDailyKnowledgeTime() {
        return accountPrefs.getLong(DAILY_KNOWLEDGE_TIME_KEY, 0);
    }

    public void setDailyKnowledgeTime(long time) {
        accountPrefs.edit().putLong(DAILY_KNOWLEDGE_TIME_KEY, time).commit();
    }

    public long getTodayReadingTime() {
        return accountPrefs.getLong(TODAY_READING_TIME_KEY, 0);
    }

    public void setTodayReadingTime(long time) {
        accountPrefs.edit().putLong(TODAY_READING_TIME_KEY, time).commit();
    }

    public void saveHomepageTime() {
        accountPrefs.edit().putLong(HOMEPAGE_TIME_KEY, System.currentTimeMillis()).commit();
    }

    public long getHomepageTime() {
        return accountPrefs.getLong(HOMEPAGE_TIME_KEY, 0);
    }

    /**
     * The stored flag starts true when absent and can only be turned to false here.
     */
    public void markUmLoginDone() {
        accountPrefs.edit().putBoolean(UM_LOGIN_FIRST_KEY, false).commit();
    }

    public boolean isUmLoginFirst() {
        return accountPrefs.getBoolean(UM_LOGIN_FIRST_KEY, true);
    }

    /**
     * The three splash values default to null, so callers can tell when no splash data has been
     * saved.
     */
    public void setSplashImgUrl(String url) {
        accountPrefs.edit().putString(SPLASH_IMG_URL_KEY, url).commit();
    }

    public String getSplashImgUrl() {
        return accountPrefs.getString(SPLASH_IMG_URL_KEY, null);
    }

    public void setSplashJsonData(String jsonData) {
        accountPrefs.edit().putString(SPLASH_JSON_DATA_KEY, jsonData).commit();
    }

    public String getSplashJsonData() {
        return accountPrefs.getString(SPLASH_JSON_DATA_KEY, null);
    }

    public void setSplashEndTime(String endTime) {
        accountPrefs.edit().putString(SPLASH_END_TIME_KEY, endTime).commit();
    }

    public String getSplashEndTime() {
        return accountPrefs.getString(SPLASH_END_TIME_KEY, null);
    }

    /**
     * The key is TEXT_SIZE_UPDATE_KEY with the integer appended, so 0 and 1 use
     * "text_size_update0" and "text_size_update1"; unset keys read 0.
     */
    public void setTextSizeUpdate(int isUpdate, int fontSize) {
        accountPrefs.edit().putInt(TEXT_SIZE_UPDATE_KEY + isUpdate, fontSize).commit();
    }

    public int getTextSizeUpdate(int isUpdate) {
        return accountPrefs.getInt(TEXT_SIZE_UPDATE_KEY + isUpdate, 0);
    }

    /**
     * Uses apply, so the write happens in the background and the value is readable from memory at
     * once.
     */
    public void setThreadAdvertNum(String num) {
        accountPrefs.edit().putString(THREAD_ADVERT_NUM_KEY, num).apply();
    }

    public String getThreadAdvertNum() {
        return accountPrefs.getString(THREAD_ADVERT_NUM_KEY, null);
    }

    public void setForumThreadHit(String versionName) {
        accountPrefs.edit().putString(FORUM_THREAD_HIT_KEY, versionName).apply();
    }

    public String getForumThreadHit() {
        return accountPrefs.getString(FORUM_THREAD_HIT_KEY, "");
    }

    public void setCourseCategoryHit(String versionName) {
        accountPrefs.edit().putString(COURSE_CATEGORY_HIT_KEY, versionName).apply();
    }

    public String getCourseCategoryHit() {
        return accountPrefs.getString(COURSE_CATEGORY_HIT_KEY, "");
    }

    public void setNotificationGuideTime(long notificationGuideTime) {
        accountPrefs.edit().putLong(NOTIFICATION_GUIDE_DISPLAY_TIME_KEY, notificationGuideTime).apply();
    }

    public long getNotificationGuideTime() {
        return accountPrefs.getLong(NOTIFICATION_GUIDE_DISPLAY_TIME_KEY, 0);
    }

    /**
     * Int flag defaulting to 0 and written with apply.
     */
    public void setHomeGuideShowFlag(int value) {
        accountPrefs.edit().putInt(HOME_GUIDE_SHOW_FLAG_KEY, value).apply();
    }

    public int getHomeGuideShowFlag() {
        return accountPrefs.getInt(HOME_GUIDE_SHOW_FLAG_KEY, 0);
    }

    /**
     * Clears both text size update slots, the text size, the user and the additional info.
     * setUser(null) commits an empty user JSON, which fires onSharedPreferenceChanged and its
     * account-switch handling.
     */
    public void clearUserData() {
        setTextSizeUpdate(0, 0);
        setTextSizeUpdate(1, 0);
        setTextSize(null);
        setUser(null);
        setUserAdditionalInfo(null);
    }

    /**
     * Format patterns filled with the version code through String.format, so each app version gets
     * its own keys.
     */
    public static final String VERSION_REFUSE_PRAISED_KEY = "version_%d_refuse_praised_times";
    public static final String VERSION_IS_PRAISED_KEY = "version_%d_is_praised";
    public static final String VERSION_PAGE_VIEW_COUNT_KEY = "version_%d_page_view_count";
    public static final String CHAT_FLOAT_VIEW_PARAMS_KEY = "chat_float_view_params";
    public static final String DAILY_KNOWLEDGE_TIME_KEY = "last_dailyknowledge_time";
    public static final String TODAY_READING_TIME_KEY = "last_todayreading_time";
    public static final String HOMEPAGE_TIME_KEY = "last_homepage_time";
    public static final String CHAT_FLOAT_VIEW_KEY = "chat_float_view";
    public static final String CHAT_FLOAT_VIEW_NEW_MESSAGE_KEY = "chat_float_view_new_message";
    public static final String CHAT_FLOAT_VIEW_LAST_TIME_KEY = "chat_float_view_last_time";
    public static final String UM_LOGIN_FIRST_KEY = "um_login_first";
    public static final String SPLASH_IMG_URL_KEY = "splash_img_url";
    public static final String SPLASH_JSON_DATA_KEY = "splash_json_data";
    public static final String SPLASH_END_TIME_KEY = "splash_end_time";
    public static final String TEXT_SIZE_UPDATE_KEY = "text_size_update";

    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms.
     */
    private static final long HALF_DAY_MILLIS = 12 * 60 * 60 * 1000;
    /**
     * 86,400,000 ms, the interval isAppUpdateDue waits after the last saved update time.
     */
    private static final long DAY_MILLIS = HALF_DAY_MILLIS * 2;
    /**
     * Key of the user JSON, the one key onSharedPreferenceChanged reacts to.
     */
    private static final String JSON_USER_KEY = "json_user";
    private static final String JSON_TEXT_SIZE_KEY = "json_text_size";
    private static final String JSON_USER_TIME_KEY = "json_user_time";
    private static final String JSON_USER_ADD_KEY = "json_user_add";
    private static final String GRADE_UPDATE_REMIND_TIME_KEY = "grade_update_remind_time";
    private static final String LAST_KEYBOARD_HEIGHT_KEY = "last_keyboard_height";
    private static final String BANG_FORUM_DATA_JSON_KEY = "bang_forum_data_json";

    private static final String THREAD_ADVERT_NUM_KEY = "thread_advert_num";
    private static final String FORUM_THREAD_HIT_KEY = "forum_thread_hit";
    private static final String COURSE_CATEGORY_HIT_KEY = "course_category_hit";

    private static final String UPGRADE_SHOW_DAY_IN_YEAR_KEY = "upgrade_show_day_in_year";

    private static final String NOTIFICATION_GUIDE_DISPLAY_TIME_KEY = "notification_guide_display_time";
    private static final String EXAM_DATA_INTRODUCE_SHOW_KEY = "exam_data_introduce_show";
    private static final String HOME_GUIDE_SHOW_FLAG_KEY = "home_guide_show_flag";

    /**
     * Stores TimeFormatUtil.getDayOfYear(); getUpgradeShowDay returns 0 when nothing is stored.
     */
    public void saveUpgradeShowDay() {
        accountPrefs.edit().putInt(UPGRADE_SHOW_DAY_IN_YEAR_KEY, TimeFormatUtil.getDayOfYear()).commit();
    }

    public int getUpgradeShowDay() {
        return accountPrefs.getInt(UPGRADE_SHOW_DAY_IN_YEAR_KEY, 0);
    }

    /**
     * The key joins item.unique and type with no separator, so unique "abc" with type 2 reads
     * "abc2". Returns null when no record exists.
     */
    public String getSchoolNavigationRecord(SchoolDetailResult.SchoolNavigationItem item, int type) {
        return accountPrefs.getString(item.unique + type, null);
    }

    /**
     * Stores "last_time,count" as one comma-joined string; callers must split it to get the two
     * values back.
     */
    public void setSchoolNavigationRecord(SchoolDetailResult.SchoolNavigationItem item, int type) {
        accountPrefs.edit().putString(item.unique + type, item.last_time + "," + item.count).commit();
    }

    /**
     * Defaults to true; disableWenda can only turn it off.
     */
    public boolean isWendaEnabled() {
        return accountPrefs.getBoolean("wenda", true);
    }

    public void disableWenda() {
        accountPrefs.edit().putBoolean("wenda", false).commit();
    }

    public String getExamDataIntroduceShow() {
        return accountPrefs.getString(EXAM_DATA_INTRODUCE_SHOW_KEY, null);
    }

    /**
     * Written with apply; getExamDataIntroduceShow returns null until a value is stored.
     */
    public void setExamDataIntroduceShow(String value) {
        accountPrefs.edit().putString(EXAM_DATA_INTRODUCE_SHOW_KEY, value).apply();
    }
}
