package com.weltario.bang.interactor;

import com.weltario.bang.model.RegisterItem;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.SignInResult;
import com.weltario.bang.model.ThirdBindResult;
import com.weltario.bang.model.UserResult;
import com.zentania.android.pojo.SGuestRegInfo;
import com.zentania.android.pojo.SNotificationNumResult;
import com.zentania.android.pojo.SParamPostThirdPartyBind;
import com.zentania.android.pojo.SRegThirdPartyUserRes;
import com.zentania.android.pojo.SRegInfo;
import com.zentania.android.pojo.STalUserRes;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The current user's account on the server: profile, daily sign-in, avatar, notification count,
 * feedback, registration and third-party accounts.
 */
public class UserInteractor extends BaseInteractor {

    /**
     * The "sign" parameter of the login requests: the lowercase hex MD5 of "userName:password",
     * which lets the server check that the two fields arrived as typed.
     */
    public static String createLoginSign(String userName, String password) {
        String text = (userName == null ? "" : userName) + ":" + (password == null ? "" : password);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface UserService {
        Observable<UserResult> getUserInfo2();

        /** The daily sign-in, which earns gold. */
        Observable<SignInResult> signIn();

        Observable<Result> updateAvatar(String imagePath);

        Observable<SNotificationNumResult> getNotificationNum();

        Observable<Result> reportFeedback(int type, String content, String deviceInfo);

        Observable<Result> bindThirdAccount2(String openId, String nickname, int type);

        Observable<Result> unbindThirdAccount(int type);

        Observable<ThirdBindResult> getThirdBindResult();

        /** Logs in (registering on first use) with a third-party account's openId. */
        Observable<RegisterItem> loginByOpenId(String openId, int type);

        /** The partner account behind a partner token. */
        Observable<STalUserRes> queryTalUser(String token, String openId);

        /** Turns the visitor account into a normal one (guest) or registers by mobile phone. */
        Observable<UserResult> register(boolean guest, SGuestRegInfo guestInfo, SRegInfo regInfo);

        /**
         * Registers a new account for a QQ / WeChat / Sina user that has none yet (the "state 0" answer of
         * loginByOpenId): the open id fields plus nickname, mobile and SMS code. The answer's "res" is the new user.
         */
        Observable<SRegThirdPartyUserRes> registerByOpenId(SParamPostThirdPartyBind param);
    }

    public static class UserServiceImpl implements UserService {

        @Override
        public Observable<UserResult> getUserInfo2() {
            return getWebApi(UserWebInterface.class).getUserInfo();
        }

        @Override
        public Observable<SignInResult> signIn() {
            return getWebApi(UserWebInterface.class).signIn();
        }

        @Override
        public Observable<Result> updateAvatar(String imagePath) {
            File file = new File(imagePath);
            RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", file.getName(), body);
            return getWebApi(UserWebInterface.class).uploadAvatar(part);
        }

        @Override
        public Observable<SNotificationNumResult> getNotificationNum() {
            return createService(UserApiInterface.class).getNotificationNum();
        }

        @Override
        public Observable<Result> reportFeedback(int type, String content, String deviceInfo) {
            return getWebApi(UserWebInterface.class).addFeedback(type, content, deviceInfo);
        }

        @Override
        public Observable<Result> bindThirdAccount2(String openId, String nickname, int type) {
            return getWebApi(UserWebInterface.class).bindThird(openId, nickname, type);
        }

        @Override
        public Observable<Result> unbindThirdAccount(int type) {
            return getWebApi(UserWebInterface.class).unbindThird(type);
        }

        @Override
        public Observable<ThirdBindResult> getThirdBindResult() {
            return getWebApi(UserWebInterface.class).getThirdBindings();
        }

        @Override
        public Observable<RegisterItem> loginByOpenId(String openId, int type) {
            return getWebApi(UserWebInterface.class).loginByOpenId(openId, type);
        }

        @Override
        public Observable<STalUserRes> queryTalUser(String token, String openId) {
            return getWebApi(UserWebInterface.class).getTalUser(token, openId);
        }

        @Override
        public Observable<SRegThirdPartyUserRes> registerByOpenId(SParamPostThirdPartyBind param) {
            return getWebApi(UserWebInterface.class).registerByOpenId(param);
        }

        @Override
        public Observable<UserResult> register(boolean guest, SGuestRegInfo guestInfo, SRegInfo regInfo) {
            if (guest) {
                return getWebApi(UserWebInterface.class).guestToNormal(guestInfo);
            }
            return getWebApi(UserWebInterface.class).mobileRegister(regInfo);
        }
    }

    /** Paths of the mp host. */
    private interface UserWebInterface {
        @GET("user/info/get")
        Observable<UserResult> getUserInfo();

        @POST("user/vip/sign")
        Observable<SignInResult> signIn();

        @Multipart
        @POST("user/avatar/up")
        Observable<Result> uploadAvatar(@Part MultipartBody.Part avatar);

        @FormUrlEncoded
        @POST("user/feedback/add")
        Observable<Result> addFeedback(@Field("type") int type, @Field("content") String content,
                                       @Field("device") String deviceInfo);

        @FormUrlEncoded
        @POST("user/third/bind")
        Observable<Result> bindThird(@Field("openid") String openId, @Field("nickname") String nickname,
                                     @Field("type") int type);

        @FormUrlEncoded
        @POST("user/third/unbind")
        Observable<Result> unbindThird(@Field("type") int type);

        @GET("user/third/list")
        Observable<ThirdBindResult> getThirdBindings();

        @FormUrlEncoded
        @POST("user/login/openid")
        Observable<RegisterItem> loginByOpenId(@Field("openid") String openId, @Field("type") int type);

        @GET("user/tal/info")
        Observable<STalUserRes> getTalUser(@Query("token") String token, @Query("openid") String openId);

        @POST("user/regtmp/tonormal")
        Observable<UserResult> guestToNormal(@Body SGuestRegInfo guestInfo);

        @POST("user/register/mobileReg")
        Observable<UserResult> mobileRegister(@Body SRegInfo regInfo);

        @POST("user/register/openid")
        Observable<SRegThirdPartyUserRes> registerByOpenId(@Body SParamPostThirdPartyBind param);
    }

    /** Paths of the api host. */
    private interface UserApiInterface {
        @GET("api/v1/notification/num/")
        Observable<SNotificationNumResult> getNotificationNum();
    }
}
