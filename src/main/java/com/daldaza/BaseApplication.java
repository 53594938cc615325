/*
 * Holds the process-wide state that activities share: a static instance, the distribution channel
 * read from manifest meta-data, the saved account record, a data manager, and the class names of
 * started activities, which BaseActivity's lifecycle calls keep up to date. onCreate sets the
 * instance before calling initImageLoader, because the downloader configured there is built from
 * getInstance(). Subclasses supply the session, foreground and service hooks that BaseActivity
 * calls.
 */
package com.daldaza;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.daldaza.util.AppDataManager;
import com.evnera.develop.AutoApplication;
import com.evnera.develop.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends AutoApplication {

    /**
     * Null until onCreate runs; it is set before the image loader is initialized.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static final String ACCOUNT_PREF = "account";
    public static final String KEY_UID = "uid";
    public static final String KEY_CREATE_DATE = "create_date";

    /**
     * Kept when the manifest lookup throws NameNotFoundException; a successful lookup overwrites
     * it, with null if APP_CHANNEL is absent.
     */
    private String channel = "website";
    private AccountInfo accountInfo;
    private AppDataManager dataManager;
    /**
     * Class names of started activities, kept without duplicates by trackActivity.
     */
    private List<String> startedActivities = new ArrayList<String>();

    /**
     * BaseActivity calls this with true 500 ms after each resume and with false on each stop.
     */
    public abstract void setSessionActive(boolean active);

    /**
     * BaseActivity calls this with true when exactly one activity is started after a resume, and
     * with false when none remain after a stop.
     */
    public abstract void setForeground(boolean yes);

    /**
     * Called from every BaseActivity.onCreate, so it runs once per created activity, not once per
     * process.
     */
    public abstract void prepareServices();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.loadChannel();
        this.dataManager = new AppDataManager(this);
        BaseApplication.initImageLoader(this);
    }

    public String loadChannel() {
        // get metadata config channel
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("APP_CHANNEL");
            return channel;
        } catch (PackageManager.NameNotFoundException e) {
            // Default channel
            e.printStackTrace();
        }
        return channel;
    }

    public String getChannel() {
        // An empty or null channel triggers a fresh manifest read, so a missing value is looked up
        // again on each call.
        if (TextUtils.isEmpty(channel)) {
            return this.loadChannel();
        }
        return channel;
    }

    /**
     * Read once from the "account" preferences and then cached. uid defaults to "0" and createDate
     * to "0000-00-00", and later changes to those preferences are not seen through the cached
     * object.
     */
    public AccountInfo getAccountInfo() {
        if (accountInfo == null) {
            SharedPreferences prefs = this.getSharedPreferences(ACCOUNT_PREF, Context.MODE_PRIVATE);
            accountInfo = new AccountInfo();
            accountInfo.uid = prefs.getString(KEY_UID, "0");
            accountInfo.createDate = prefs.getString(KEY_CREATE_DATE, "0000-00-00");
        }
        return accountInfo;
    }

    public AppDataManager getDataManager() {
        return dataManager;
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. If there is no
     * ConnectivityManager or no connected network, it logs an error and returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] activeNetworks = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo netInfo : activeNetworks) {
                if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
            DebugLog.e("isNetworkAvailable: none network connected");
            return false;
        } else {
            DebugLog.e("isNetworkAvailable: connectivity is null");
            return false;
        }
    }

    /**
     * Adding skips names already present, so the list size counts distinct started classes.
     */
    public void trackActivity(Activity activity, boolean started) {
        String name = activity.getClass().getName();
        if (!started) {
            startedActivities.remove(name);
        } else if (!startedActivities.contains(name)) {
            startedActivities.add(name);
        }
    }

    public int getStartedActivityCount() {
        return startedActivities.size();
    }

    /**
     * Initializes universal image loader library
     */
    public static void initImageLoader(Context context) {
        // Uses thread priority 3, one cached size per image in memory, MD5 file names on disk, a
        // 50 MB disk cache and LIFO order, so the newest requests load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .imageDownloader(new TrustingImageDownloader(BaseApplication.getInstance()))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // Turns off the image loader library's own log output.
        L.writeLogs(false);
    }

    /**
     * Plain holder filled by getAccountInfo.
     */
    public static class AccountInfo {
        public String uid;
        public String createDate;
    }

}
