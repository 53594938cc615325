/*
 * Base for responses carrying errcode and errmsg, with helpers that turn an error or an empty
 * result into an optional toast and a boolean. handleErrorMessage and handleEmptyMessage return
 * true when the caller should treat the response as handled. Subclasses steer them by overriding
 * isInterceptShowErrorMessage, isEmpty, isInterceptNoMoreMessage and hasMore. Separately,
 * checkKickOut scans a raw response body for the not-logged-in markers and posts a KICK_OUT event.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.event.MainEvent;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.eventbus.EventBus;

public class BaseGetResult implements Parcelable {
    @SerializedName("errcode")
    public int errorCode;

    @SerializedName("errmsg")
    public String errorMessage;

    public int version;

    public int state;


    /**
     * checkKickOut matches these fragments textually against the unparsed body, so a body with a
     * space after the colon does not match. The last two constants test the same condition on
     * parsed fields in isKickOut.
     */
    public static final String FLAG_NOT_LOGIN = "\"errcode\":2000401";
    public static final String FLAG_NOT_LOGIN_PYTHON="\"errmsg\":\"未登录\"";
    public static final String FLAG_ERROR_MESSAGE_KICKOUT="未登录";
    public static final int FLAG_ERROR_CODE_KICKOUT=2000401;

    /**
     * True when errcode is 2000401, or when errmsg, after trimming, equals the not-logged-in text.
     * For example, errmsg " 未登录 " counts, while a different code with an empty errmsg does not.
     */
    public boolean isKickOut(){
        if (FLAG_ERROR_CODE_KICKOUT==errorCode || (!TextUtils.isEmpty(errorMessage) &&  FLAG_ERROR_MESSAGE_KICKOUT.equals(errorMessage.trim()))){
            return true;
        }
        return false;
    }

    /** A body that is the server's not-logged-in answer to a signed-in user posts the kick-out. */
    public static void checkKickOut(String body) {
        // A null body is ignored, and either marker alone is enough. The user check runs last, so
        // it is skipped when neither marker matches.
        if (body != null && (body.contains(FLAG_NOT_LOGIN) || body.contains(FLAG_NOT_LOGIN_PYTHON))
                && AppPreferences.getInstance(com.daldaza.BaseApplication.getInstance()).getUser().isAvailable()) {
            EventBus.getDefault().post(new MainEvent(MainEvent.MainEventType.KICK_OUT));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BaseGetResult() {
    }

    /**
     * Writes errorCode, errorMessage, version and state in one fixed order, which the Parcel
     * constructor below must follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMessage);
        dest.writeInt(this.version);
        dest.writeInt(this.state);
    }

    protected BaseGetResult(Parcel in) {
        this.errorCode = in.readInt();
        this.errorMessage = in.readString();
        this.version = in.readInt();
        this.state = in.readInt();
    }

    public static final Creator<BaseGetResult> CREATOR = new Creator<BaseGetResult>() {
        @Override
        public BaseGetResult createFromParcel(Parcel source) {
            return new BaseGetResult(source);
        }

        @Override
        public BaseGetResult[] newArray(int size) {
            return new BaseGetResult[size];
        }
    };

    /**
     * Any non-zero errorCode counts as an error. A non-empty errmsg takes precedence over
     * defaultErrorMessage. Example: code 5 with errmsg "busy" toasts "busy" and returns true,
     * unless isSilent is set; code 0 returns false with no toast.
     */
    public boolean handleErrorMessage(String defaultErrorMessage, boolean isSilent) {
        if (errorCode != 0) {
            String message = defaultErrorMessage;
            if (!TextUtils.isEmpty(errorMessage)) {
                message = errorMessage;
            }

            if (!isSilent) {
                Toast.makeText(BangApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * The subclass decides silence through isInterceptShowErrorMessage, so it can suppress the
     * toast while the error is still reported as true.
     */
    public boolean handleErrorMessage(String defaultErrorMessage) {
        return handleErrorMessage(defaultErrorMessage, isInterceptShowErrorMessage());
    }

    /**
     * Falls back to the generic server-error string.
     */
    public boolean handleErrorMessage() {
        return handleErrorMessage(BangApplication.getInstance().getString(R.string.tips_error_server));
    }

    /**
     * 这个接口拦截显示Toast
     * 子类有特殊处理的话，重写此方法
     */
    public boolean isInterceptShowErrorMessage() {
        return false;
    }

    /**
     * With this default, handleEmptyMessage always returns false.
     */
    public boolean isEmpty() {
        return false;
    }

    public boolean handleEmptyMessage(boolean isSilent) {
        String noMoreMessage = BangApplication.getInstance().getString(R.string.tips_no_more_message);
        return handleEmptyMessage(isSilent, noMoreMessage);
    }


    /**
     * Returns true whenever isEmpty is true, and shows the given text only if neither isSilent nor
     * isInterceptNoMoreMessage holds; otherwise returns false.
     */
    public boolean handleEmptyMessage(boolean isSilent, String string) {
        if (isEmpty()) {
            if (isSilent) {
                return true;
            }
            if (isInterceptNoMoreMessage()) {
                return true;
            }

            Toast.makeText(BangApplication.getInstance(), string, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public boolean isInterceptNoMoreMessage() {
        return false;
    }


    /**
     * By default, more pages are reported as available.
     */
    public boolean hasMore() {
        return true;
    }
}
