/*
 * Wraps private-message and group-message endpoints as RxJava Observables that the caller
 * subscribes to. MyMessageImpl holds no state, and every method obtains a fresh service for the
 * single MessageInterface. Private-message calls go through getWebApi and group-message calls
 * through BaseInteractor.createService, so the two groups use different service factories. Nothing
 * is subscribed here; the caller chooses schedulers and handles errors.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.model.MessageMainItem;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.TopicMainItem;
import com.weltario.bang.msgnotify.model.XmppGroupMsgManager;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class MyMessageInteractor extends BaseInteractor {
    /**
     * pageSize and skip are sent unchanged as the psize and skip query parameters.
     */
    public interface MyMessageApi {

        Observable<TopicMainItem> getPrivateMessageTopic2(int uid, int pageSize, int skip);

        /**
         * Declared as a raw Observable; the implementation emits MessageMainItem, so callers must
         * cast what they receive.
         */
        Observable getPrivateMessageList2(int pageSize, int skip);

        Observable<Result> deletePrivateMessage2(int uid);

        Observable<Result> deletePrivateMessageReply2(int uid, int id, int type);

        /**
         * uid is a String here and is sent, together with the user name and the message text, as
         * form fields.
         */
        Observable<Result> sendPrivateMessage(String uid, String uname, String msg);

        /**
         * Also raw; the underlying request emits XmppGroupMsgManager.
         */
        Observable getGroupMessageNotice();

        Observable<XmppGroupMsgManager> getGroupMessages(int pageSize, int skip);

        Observable<Result> deleteGroupMessage2(String messageId);
    }

    /**
     * Paths start with a slash, which Retrofit resolves against the host of the base URL, dropping
     * any path the base URL carries.
     */
    private interface MessageInterface {

        @GET("/user/msg/topic")
        Observable<TopicMainItem> getPrivateMessageTopic(@Query("uid") int uid, @Query("psize") int size, @Query("skip") int page);

       @GET("/user/msg/list")
        Observable<MessageMainItem> getPrivateMessageList(@Query("psize") int pageSize, @Query("skip") int skip);

        /**
         * FormUrlEncoded POSTs send their Field arguments as an application/x-www-form-urlencoded
         * body rather than in the URL.
         */
        @FormUrlEncoded
        @POST("/user/msg/deltopic")
        Observable<Result> deletePrivateMessage(@Field("uid") int uid);

        @FormUrlEncoded
        @POST("/user/msg/delreply")
        Observable<Result> deletePrivateMessageReply(@Field("uid") int uid, @Field("id") int id, @Field("type") int type);

        @FormUrlEncoded
        @POST("/user/msg/add")
        Observable<Result> sendPrivateMessageTopic(@Field("uid") String uid, @Field("uname") String uname, @Field("msg") String msg);

        @GET("/groupchat/message/newinfo/get")
        Observable<XmppGroupMsgManager> getGroupMessage();

        @GET("/groupchat/message/list/get")
        Observable<XmppGroupMsgManager> getGroupMessageList(@Query("psize") int pageSize, @Query("skip") int skip);

        /**
         * message_id travels as a form field, and Retrofit leaves a null id out of the body.
         */
        @FormUrlEncoded
        @POST("/groupchat/message/delete")
        Observable<Result> deleteGroupMessage(@Field("message_id") String messageId);

    }

    public static class MyMessageImpl implements MyMessageApi {

        @Override
        public Observable<TopicMainItem> getPrivateMessageTopic2(int uid, int pageSize, int skip) {
            return getWebApi(MessageInterface.class).getPrivateMessageTopic(uid, pageSize, skip);
        }

        @Override
        public Observable getPrivateMessageList2(int pageSize, int skip) {
            return getWebApi(MessageInterface.class).getPrivateMessageList(pageSize, skip);
        }

        @Override
        public Observable<Result> deletePrivateMessage2(int uid) {
            return getWebApi(MessageInterface.class).deletePrivateMessage(uid);
        }

        @Override
        public Observable<Result> deletePrivateMessageReply2(int uid, int id, int type) {
            return getWebApi(MessageInterface.class).deletePrivateMessageReply(uid, id, type);
        }

        @Override
        public Observable<Result> sendPrivateMessage(String uid, String uname, String msg) {
            return getWebApi(MessageInterface.class).sendPrivateMessageTopic(uid, uname, msg);
        }

        @Override
        public Observable getGroupMessageNotice() {
            return BaseInteractor.createService(MessageInterface.class).getGroupMessage();
        }

        @Override
        public Observable<XmppGroupMsgManager> getGroupMessages(int pageSize, int skip) {
            return BaseInteractor.createService(MessageInterface.class).getGroupMessageList(pageSize, skip);
        }

        @Override
        public Observable<Result> deleteGroupMessage2(String messageId) {
            return BaseInteractor.createService(MessageInterface.class).deleteGroupMessage(messageId);
        }
    }
}
