/*
 * Builds an event and posts it to the default EventBus, with one static method per type constant.
 * Each method fills only the fields its type uses, so receivers must check type before reading
 * position or reply.
 */
package com.weltario.bang.event;

import com.weltario.bang.model.ThreadReplyResult;

import org.greenrobot.eventbus.EventBus;

public class SchoolPhotoUploadEvent {

	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_PAIR = 2;
	public static final int TYPE_DELETED = 3;
	public static final int TYPE_REPLY = 4;

	public int type;
	public int position;
	public int id;

	public ThreadReplyResult reply;

	public static void postSingle(int id) {
		SchoolPhotoUploadEvent event = new SchoolPhotoUploadEvent();
		event.type = TYPE_SINGLE;
		event.id = id;
		EventBus.getDefault().post(event);
	}

	/**
	 * TYPE_PAIR is the only type that sets position; events of the other types leave it at 0.
	 */
	public static void postPair(int position, int id) {
		SchoolPhotoUploadEvent event = new SchoolPhotoUploadEvent();
		event.type = TYPE_PAIR;
		event.position = position;
		event.id = id;
		EventBus.getDefault().post(event);
	}

	public static void postDeleted(int id) {
		SchoolPhotoUploadEvent event = new SchoolPhotoUploadEvent();
		event.type = TYPE_DELETED;
		event.id = id;
		EventBus.getDefault().post(event);
	}

	/**
	 * For TYPE_REPLY the id field holds the thread id and reply carries the result object.
	 */
	public static void postReply(int threadId, ThreadReplyResult reply) {
		SchoolPhotoUploadEvent event = new SchoolPhotoUploadEvent();
		event.type = TYPE_REPLY;
		event.id = threadId;
		event.reply = reply;
		EventBus.getDefault().post(event);
	}

}
