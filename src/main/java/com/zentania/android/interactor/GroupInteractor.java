/*
 * Client side of group chat. Callers use GroupSource, GroupInteractorImpl forwards to a
 * GroupInterface proxy made by BaseInteractor.createService, and AutoJoinResultCode maps numeric
 * server codes to named outcomes. Several methods build a new proxy on each call, while the rest
 * reuse the groupApi field. Boolean switches are sent as 1 or 0, with the recommend switch
 * inverted because its field is is_hide. applyJoin supplies a default greeting when no message is
 * given. No schedulers are set, so threading is left to callers.
 */
package com.zentania.android.interactor;

import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.GroupUserInfoItem;
import com.weltario.bang.model.RecommendGroupsResult;
import com.weltario.bang.model.Result;
import com.zentania.android.home.model.ResponseResult;
import com.zentania.android.pojo.ChatRoomMemberListResult;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class GroupInteractor extends BaseInteractor {

    /**
     * Named outcomes for an automatic join, each tied to the numeric code given in its
     * constructor.
     */
    public static enum AutoJoinResultCode {
        SUCCESS(0),
        SYSTEM_ERROR(100010),
        AUTO_JOIN_NOT_ALLOWED(100029),
        CAN_JOIN_GROUP_NUMBER_OVERFLOW(100013),
        ALREADY_JOINED_GROUP(100006),
        GROUP_MEMBER_FULL(100016);

        private int code;

        /**
         * Filled once by the static block below. Enum constants are constructed before that block
         * runs, so every code is set by the time it is read. A repeated code would keep only the
         * later constant.
         */
        static Map<Integer, AutoJoinResultCode> codeMap = new HashMap<>();

        static {
            AutoJoinResultCode[] resultCodes = AutoJoinResultCode.values();

            for (AutoJoinResultCode resultCode : resultCodes) {
                codeMap.put(resultCode.code, resultCode);
            }
        }

        AutoJoinResultCode(int code) {
            this.code = code;
        }

        /**
         * A lookup on the map. For example, 100016 returns GROUP_MEMBER_FULL, while an unlisted
         * code such as 12345 falls back to SYSTEM_ERROR, so the result is never null.
         */
        public static AutoJoinResultCode getAutoJoinResultCode(int code) {
            if (codeMap.containsKey(code)) {
                return codeMap.get(code);
            } else {
                return SYSTEM_ERROR;
            }
        }
    }


    public interface GroupSource {
        Observable<RecommendGroupsResult> loadRecommendGroups();

        /**
         * The response comes back as a plain String rather than a typed result, so any parsing is
         * left to the caller.
         */
        Observable<String> joinAuto(String name, String knowledgeCode);

        Observable<ResponseResult> applyJoin(String name, String message);

        Observable<GroupUserInfoItem> loadUserInfo();

        Observable<Result> buyChatCount(int count);

        Observable<Result> quitGroup(String symbol);

        Observable<ChatRoomMemberListResult> searchMembers(int chatRoomId, String symbol, int offset);

        Observable<Result> setMessageSwitch(String symbol, boolean isOpen);

        Observable<Result> setMemberTitleSwitch(String symbol, boolean isOpen);

        Observable<Result> setShowAtHomeSwitch(String symbol, boolean isOpen);

        Observable<Result> setRecommendSwitch(String symbol, boolean isOpen);

        Observable<Result> dissolveGroup(String symbol);
    }

    public interface GroupInterface {

        @GET("groupchat/recommendation/list/get")
        Observable<RecommendGroupsResult> getRecommendGroup();

        @GET("groupchat/user/info/get")
        Observable<GroupUserInfoItem> getGroupChatUserInfo();

        @FormUrlEncoded
        @POST("groupchat/autojoin")
        Observable<String> joinGroupAuto(@Field("name") String name, @Field("knowledge_unique") String unique);

        @FormUrlEncoded
        @POST("groupchat/join")
        Observable<ResponseResult> joinGroupApply(@Field("name") String name, @Field("reason") String reason);

        @FormUrlEncoded
        @POST("groupchat/buy")
        Observable<Result> buyGroupChatCount(@Field("buy_type") int type);

        @FormUrlEncoded
        @POST("groupchat/quit")
        Observable<Result> quit(@Field("name") String name);

        /**
         * The room id fills the path, wd carries the search text, and offset and limit page the
         * member list.
         */
        @GET("groupchat/{roomId}/chat_member")
        Observable<ChatRoomMemberListResult> showOrSearchMemberList(@Path("roomId") int chatRoomId, @Query("wd") String symbol, @Query("offset") int offset, @Query("limit") int count);

        @FormUrlEncoded
        @POST("groupchat/pushstate/update")
        Observable<Result> updateMessageSwitch(@Field("name") String symbol, @Field("is_push") int isOpen);

        @FormUrlEncoded
        @POST("groupchat/levelshowstate/update")
        Observable<Result> updateMemberTitleSwitch(@Field("name") String symbol, @Field("is_show") int isOpen);

        @FormUrlEncoded
        @POST("groupchat/showstatus/update")
        Observable<Result> updateShowAtHomeSwitch(@Field("name") String symbol, @Field("is_show") int isOpen);

        /**
         * The server field means hidden, which is why setRecommendSwitch sends the inverse of its
         * isOpen flag.
         */
        @FormUrlEncoded
        @POST("groupchat/recmdstatus/update")
        Observable<Result> updateRecommendSwitch(@Field("name") String symbol, @Field("is_hide") int isClose);

        @FormUrlEncoded
        @POST("groupchat/dissolve")
        Observable<Result> dissolve(@Field("name") String symbol);
    }

    public static class GroupInteractorImpl implements GroupSource {
        /**
         * Built once in the constructor. It is used by joinAuto, searchMembers, the four switch
         * setters and dissolveGroup.
         */
        GroupInterface groupApi;

        public GroupInteractorImpl() {
            groupApi = BaseInteractor.createService(GroupInterface.class);
        }

        @Override
        public Observable<RecommendGroupsResult> loadRecommendGroups() {
            return BaseInteractor.createService(GroupInterface.class).getRecommendGroup();
        }

        @Override
        public Observable<String> joinAuto(String name, String knowledgeCode) {
            return groupApi.joinGroupAuto(name, knowledgeCode);
        }

        @Override
        public Observable<ResponseResult> applyJoin(String name, String message) {
            // TextUtils.isEmpty covers both null and "", and either one is replaced by a greeting
            // that ends with the current user's uname.
            return BaseInteractor.createService(GroupInterface.class).joinGroupApply(name,
                    TextUtils.isEmpty(message) ? "Hi 群主，我是" + BangApplication.getInstance().getCurrentUser().uname : message);
        }

        @Override
        public Observable<GroupUserInfoItem> loadUserInfo() {
            return BaseInteractor.createService(GroupInterface.class).getGroupChatUserInfo();
        }

        @Override
        public Observable<Result> buyChatCount(int count) {
            return BaseInteractor.createService(GroupInterface.class).buyGroupChatCount(count);
        }

        @Override
        public Observable<Result> quitGroup(String symbol) {
            return BaseInteractor.createService(GroupInterface.class).quit(symbol);
        }

        @Override
        public Observable<ChatRoomMemberListResult> searchMembers(int chatRoomId, String symbol, int offset) {
            // The page size is fixed at 20. For example, offset 40 requests offset=40 and
            // limit=20, and a blank or null symbol is passed through as the wd value unchanged.
            return groupApi.showOrSearchMemberList(chatRoomId, symbol, offset, 20);
        }

        @Override
        public Observable<Result> setMessageSwitch(String symbol, boolean isOpen) {
            return groupApi.updateMessageSwitch(symbol, isOpen ? 1 : 0);
        }

        @Override
        public Observable<Result> setMemberTitleSwitch(String symbol, boolean isOpen) {
            return groupApi.updateMemberTitleSwitch(symbol, isOpen ? 1 : 0);
        }

        @Override
        public Observable<Result> setShowAtHomeSwitch(String symbol, boolean isOpen) {
            return groupApi.updateShowAtHomeSwitch(symbol, isOpen ? 1 : 0);
        }

        @Override
        public Observable<Result> setRecommendSwitch(String symbol, boolean isOpen) {
            // Inverted compared with the other setters: isOpen true sends is_hide=0, and false
            // sends is_hide=1.
            return groupApi.updateRecommendSwitch(symbol, isOpen ? 0 : 1);
        }

        @Override
        public Observable<Result> dissolveGroup(String symbol) {
            return groupApi.dissolve(symbol);
        }
    }

    /**
     * Join-related codes, numbered separately from the AutoJoinResultCode values.
     */
    public static final int CODE_JOIN_VERIFY_REQUIRED = 11020;
    public static final int CODE_JOIN_APPLY_REQUIRED = 11021;

}
