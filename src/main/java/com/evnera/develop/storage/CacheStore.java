/*
 * Keeps small lists of items on disk through the Reservoir library, with a day-of-year stamp
 * stored beside each list. BaseCache derives the two storage keys from the class name and
 * namespace, and answers contains from the in-memory list. ObjectStore and DailyCache start an
 * asynchronous load in their constructors and fall back to a blocking read if add runs first. Each
 * add writes the whole list back. DailyCache also wipes the stored list when its stamp differs
 * from today. UserPrefs separately wraps a private SharedPreferences file.
 */
package com.evnera.develop.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.evnera.develop.log.DebugLog;

import rx.Observable;

public class CacheStore {





    /***
     *  SharedPreferences named by prefix plus namespace, or by class name plus id.
     */
    public static class UserPrefs {

        /**
         * The namespace constructor names its file this prefix plus the namespace, so namespace
         * feed opens CachePlugin_Cache_feed.
         */
        public static final String PREFIX = "CachePlugin_Cache_";
        private SharedPreferences prefs;

        public  UserPrefs(Context context, String namespace) {
            this.prefs = context.getSharedPreferences(PREFIX + namespace, Context.MODE_PRIVATE);
        }

        public  UserPrefs(Context context, Class<?> clazz, String uid) {
            // No separator is added; the class's simple name and uid are joined directly.
            this.prefs = context.getSharedPreferences(clazz.getSimpleName() + uid, Context.MODE_PRIVATE);
        }

        public SharedPreferences getPrefs() {
            return prefs;
        }
    }










    public abstract static class BaseCache<T, R> implements Reservoir<T, R> {

        /**
         * Stays null until a subclass assigns it, in its constructor, from a callback or on add.
         */
        protected List<R> items;
        protected String dayKey;
        protected String objectKey;



        public BaseCache(Class<T> clazz , String namesSpace ) {
            // For class com.example.Item and namespace a, the keys are com.example.Item_day_a and
            // com.example.Item_day_a_object. Two caches with the same class and namespace
            // therefore share storage.
            this.dayKey = clazz.getName() + "_day_" + namesSpace;
            this.objectKey = this.dayKey + "_object";
        }


        @Override
        public boolean contains(R item) {
            // Answers false until a load or an add has filled items.
            return items != null && items.contains(item);
        }


        @Override
        public Observable<Boolean> add(R item) {
            if (items != null) {
                items.add(item);
            }
            return null;
        }
    }














    /***
     *  Object list kept under the object key.
     */
    public static   class  ObjectStore<T,R> extends  BaseCache<T,R>{



        protected Type listType;
        protected Class<T> clazz;




        public ObjectStore(Class<T> clazz, Class<R> itemClass, String namesSpace) {
            super( clazz,namesSpace );
            this.clazz = clazz;
            // Gson needs the full List<R> type to rebuild elements of the right class from the
            // stored JSON.
            this.listType = TypeToken.getParameterized(List.class, itemClass).getType();
            com.anupcowkur.reservoir.Reservoir.getAsync(objectKey, listType, new ReservoirGetCallback<List<R>>() {
                @Override
                public void onSuccess(List<R> rs) {
                    // An add that ran before this callback has already loaded and extended the
                    // list, so the callback must not overwrite it.
                    if (items != null) {
                        return;
                    }
                    items = rs;
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed read leaves an empty list, so later add and contains calls have
                    // something to work on.
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                }
            });

        }







        @Override
        public Observable<Boolean> saveDay(int day) {
            return com.anupcowkur.reservoir.Reservoir.putUsingObservable(dayKey, day);
        }



        @Override
        public Observable<Boolean> saveToday() {
            // DAY_OF_YEAR runs from 1 to 366 in the device's default time zone.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            return com.anupcowkur.reservoir.Reservoir.putUsingObservable(dayKey, day);
        }

        @Override
        public Observable<Integer> loadDay() {
            return com.anupcowkur.reservoir.Reservoir.getUsingObservable(dayKey, Integer.class);
        }


        @Override
        public Observable<Boolean> add(R item) {
            if (items == null) {
                // If add runs before the asynchronous load finishes, the list is read
                // synchronously on the calling thread, and any read error starts a fresh list.
                try {
                    items = com.anupcowkur.reservoir.Reservoir.get(objectKey, listType);
                } catch (Exception e) {
                    items = null;
                }
                if (items == null) {
                    items = new ArrayList<>();
                }
            }
            super.add(item);
            // The entire list is written under objectKey, not just the new item.
            return com.anupcowkur.reservoir.Reservoir.putUsingObservable(objectKey, items);
        }









    }





























    /**
     *   Object list that is cleared when the stored day is not today.
     */
    public static class DailyCache<T, R> extends BaseCache<T,R> {


        protected Type listType;
        protected Class<T> clazz;

        public DailyCache(Class<T> clazz, Class<R> itemClass, String namesSpace) {
            super( clazz,namesSpace );
            this.clazz = clazz;
            this.listType = TypeToken.getParameterized(List.class, itemClass).getType();

            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            try {
                if (com.anupcowkur.reservoir.Reservoir.contains(dayKey)) {
                    int day = com.anupcowkur.reservoir.Reservoir.get(dayKey, Integer.class);

                    DebugLog.d("CacheReservoir cache day===>"+day );
                    DebugLog.d("CacheReservoir today===>"+today );
                    // A stamp that differs from today, such as stored 45 against today 46, stores
                    // today, deletes the saved list and starts empty, with no load.
                    if (today != day) {
                        com.anupcowkur.reservoir.Reservoir.put(dayKey, today);
                        com.anupcowkur.reservoir.Reservoir.delete(objectKey);
                        items = new ArrayList<>();
                        return;
                    }
                } else {
                    // On first use only the stamp is written, and the list is still loaded below.
                    com.anupcowkur.reservoir.Reservoir.put(dayKey, today);
                }
            } catch (Exception e) {
                // A storage error is only logged, and construction goes on to the asynchronous
                // load.
                e.printStackTrace();
            }

            com.anupcowkur.reservoir.Reservoir.getAsync(objectKey, listType, new ReservoirGetCallback<List<R>>() {
                @Override
                public void onSuccess(List<R> rs) {
                    if (items != null) {
                        return;
                    }
                    items = rs;
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                }
            });
        }

        @Override
        public Observable<Boolean> saveDay(int day) {
            return com.anupcowkur.reservoir.Reservoir.putUsingObservable(dayKey, day);
        }


        @Override
        public Observable<Boolean> saveToday() {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            return com.anupcowkur.reservoir.Reservoir.putUsingObservable(dayKey, day);
        }

        @Override
        public Observable<Integer> loadDay() {
            Observable<Integer> load = com.anupcowkur.reservoir.Reservoir.getUsingObservable(dayKey, Integer.class);
            return load;
        }

        /**
         * Follows the same load, append and write-back steps as ObjectStore.add; the day stamp is
         * not checked again here.
         */
        @Override
        public Observable<Boolean> add(R item) {
            if (items == null) {
                try {
                    items = com.anupcowkur.reservoir.Reservoir.get(objectKey, listType);
                } catch (Exception e) {
                    items = null;
                }
                if (items == null) {
                    items = new ArrayList<>();
                }
            }
            super.add(item);
            return com.anupcowkur.reservoir.Reservoir.putUsingObservable(objectKey, items);
        }
    }



























    /**
     *   Day-stamped cache of items.
     */
    public interface Reservoir<T, R> {

        Observable<Boolean> saveDay(int day);

        Observable<Boolean> saveToday();

        Observable<Integer> loadDay();

        boolean contains(R item);

        Observable<Boolean> add(R item);
    }

}
