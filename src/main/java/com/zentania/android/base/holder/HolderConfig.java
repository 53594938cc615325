package com.zentania.android.base.holder;

import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentania.android.home.main.viewholder.CollegeEntranceHolder;
import com.zentania.android.home.main.viewholder.GuideViewHolder;
import com.zentania.android.home.main.viewholder.HelperViewHolder;
import com.zentania.android.home.main.viewholder.TodayHotViewHolder;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * What the holders of the home feed share: the context, image options and sizes, the listeners
 * of their taps, and the store of the columns already read.
 */
public class HolderConfig {

    public Context context;
    public DisplayImageOptions avatarOptions;
    public DisplayImageOptions iconOptions;
    public DisplayImageOptions photoOptions;
    public DisplayImageOptions imageOptions;
    /** Size in pixels of the square grid icons. */
    public int imageSize;
    public ReadStore readStore;
    public CollegeEntranceHolder.CollegeEntranceListener collegeEntranceListener;
    public TodayHotViewHolder.HotClickListener hotClickListener;
    public GuideViewHolder.GuideCloseListener guideCloseListener;
    public HelperViewHolder.ItemClickListener itemClickListener;

    public HolderConfig(Context context) {
        this.context = context;
        this.readStore = new ReadStore(context);
    }

    /** Remembers, per user, which column ids were opened, so that their "new" marks go. */
    public static class ReadStore {
        private final SharedPreferences prefs;

        public ReadStore(Context context) {
            prefs = context.getSharedPreferences("home_column_read", Context.MODE_PRIVATE);
        }

        public boolean isRead(String id) {
            return prefs.getBoolean(id, false);
        }

        /** Records the id when subscribed; the Observable answers whether the write was stored. */
        public Observable<Boolean> markRead(final String id) {
            return Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return prefs.edit().putBoolean(id, true).commit();
                }
            });
        }
    }
}
