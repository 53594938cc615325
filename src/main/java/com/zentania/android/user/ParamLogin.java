/*
 * Carries login-screen options between components as a Parcelable. The setters return this for
 * chaining, with(Context) wraps the object in a LoginActivity.LoginIntent, and fromIntent reads it
 * back from the "data" extra.
 */
package com.zentania.android.user;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.weltario.bang.app.LoginActivity;

public class ParamLogin implements Parcelable {


    public boolean autoLogin;
    public boolean thirdPartyLogin;

    public ParamLogin setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        return this;
    }

    /**
     * Set when the login screen is opened from the first-run guide: back then skips to the
     * visitor account instead of leaving an empty task.
     */
    public ParamLogin fromGuide(boolean thirdPartyLogin) {
        // The argument is stored as thirdPartyLogin.
        this.thirdPartyLogin = thirdPartyLogin;
        return this;
    }

    public LoginActivity.LoginIntent with(Context context) {
        return new LoginActivity.LoginIntent(context, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0; the Parcel constructor must read them in
        // the same order, autoLogin first.
        dest.writeByte(this.autoLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.thirdPartyLogin ? (byte) 1 : (byte) 0);
    }

    public ParamLogin() {
    }

    protected ParamLogin(Parcel in) {
        this.autoLogin = in.readByte() != 0;
        this.thirdPartyLogin = in.readByte() != 0;
    }

    public static final Creator<ParamLogin> CREATOR = new Creator<ParamLogin>() {
        @Override
        public ParamLogin createFromParcel(Parcel source) {
            return new ParamLogin(source);
        }

        @Override
        public ParamLogin[] newArray(int size) {
            return new ParamLogin[size];
        }
    };

    public static ParamLogin fromIntent(Intent intent) {
        ParamLogin data = null;
        if (intent != null) {
            // Returns null for a null intent or when no "data" extra is present.
            data = intent.getParcelableExtra("data");
        }
        return data;
    }
}
