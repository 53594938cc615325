package com.zentania.android.user.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.pojo.BaseGetResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.Callable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The current user's contact-sharing settings, kept in that user's preferences, and the upload of
 * the phone's address book.
 */
public class ContactsStore {
    public static final String KEY_SHARED = "contacts_shared";
    public static final String KEY_ENABLED = "contacts_enabled";

    interface ContactsApi {
        @POST("user/contacts/upload")
        @FormUrlEncoded
        Observable<BaseGetResult> upload(@Field("contacts") String contacts);
    }

    private final SharedPreferences prefs;

    public ContactsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * True once the user has agreed to share the address book.
     */
    public boolean isShared() {
        return prefs.getBoolean(KEY_SHARED, false);
    }

    public void setShared(boolean shared) {
        prefs.edit().putBoolean(KEY_SHARED, shared).apply();
    }

    /**
     * Contact matching is on until the user turns it off.
     */
    public boolean isContactsEnabled() {
        return prefs.getBoolean(KEY_ENABLED, true);
    }

    public void setContactsEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /**
     * Reads the name and number of every phone contact as a JSON array of {name, mobile}.
     */
    public static String readContacts(Context context) throws Exception {
        JSONArray array = new JSONArray();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(1);
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    JSONObject contact = new JSONObject();
                    contact.put("name", cursor.getString(0));
                    contact.put("mobile", number.replaceAll("[^0-9+]", ""));
                    array.put(contact);
                }
            } finally {
                cursor.close();
            }
        }
        return array.toString();
    }

    /**
     * Reads the address book off the main thread and posts it to the server.
     */
    public static Observable<BaseGetResult> uploadContacts(final Context context) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return readContacts(context);
            }
        }).flatMap(new Func1<String, Observable<BaseGetResult>>() {
            @Override
            public Observable<BaseGetResult> call(String contacts) {
                return BaseInteractor.createService(ContactsApi.class).upload(contacts);
            }
        }).subscribeOn(Schedulers.io());
    }
}
