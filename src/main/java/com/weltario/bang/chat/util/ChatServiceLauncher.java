package com.weltario.bang.chat.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weltario.bang.chat.service.ChatService;

/**
 * Sends commands to the chat service as start intents; the service queues them on its thread.
 */
public final class ChatServiceLauncher {

    /** Extra of the upload commands: the message JSON. */
    public static final String EXTRA_TEXT = "com.weltario.bang.extra.text";
    /** Extra of the send and upload commands: the message's row in the chat provider. */
    public static final String EXTRA_URI = "uri";

    private ChatServiceLauncher() {
    }

    /** Starts the service with the action (ChatService.CONNECT_ACTION, DISCONNECT_ACTION, ...). */
    public static void startAction(Context context, String action) {
        context.startService(intent(context, action));
    }

    /** Joins the user's rooms, connecting first when needed. */
    public static void joinRoom(Context context) {
        startAction(context, ChatService.JOIN_ROOM_ACTION);
    }

    /** Leaves the rooms, unless a chat screen is showing. */
    public static void leaveRoom(Context context) {
        startAction(context, ChatService.LEAVE_ROOM_ACTION);
    }

    /** Fetches the user's rooms from the server into the chat provider. */
    public static void startRoomSync(Context context) {
        startAction(context, ChatService.ASYNC_ROOM_ACTION);
    }

    /** Sends the stored message at uri. */
    public static void sendUri(Context context, Uri uri) {
        Intent intent = intent(context, ChatService.SEND_ACTION);
        intent.putExtra(EXTRA_URI, uri);
        context.startService(intent);
    }

    /** Uploads the image of the stored message at uri, then sends the message. */
    public static void startImageUpload(Context context, Uri uri, String messageJson) {
        startUpload(context, ChatService.UPLOAD_IMAGE_ACTION, uri, messageJson);
    }

    /** Uploads the voice clip of the stored message at uri, then sends the message. */
    public static void startVoiceUpload(Context context, Uri uri, String messageJson) {
        startUpload(context, ChatService.UPLOAD_VOICE_ACTION, uri, messageJson);
    }

    private static void startUpload(Context context, String action, Uri uri, String messageJson) {
        Intent intent = intent(context, action);
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_TEXT, messageJson);
        context.startService(intent);
    }

    private static Intent intent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setClass(context, ChatService.class);
        return intent;
    }
}
