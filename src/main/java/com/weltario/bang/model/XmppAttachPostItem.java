/*
 * Request body for posting a chat attachment: type picks picture or voice, attach gives the file,
 * its name and content type, and width, height and duration describe the media.
 */
package com.weltario.bang.model;

public class XmppAttachPostItem
{
	public static final String CONTENT_TYPE_IMAGE_JPG = "image/jpg";
	public static final String CONTENT_TYPE_IMAGE_PNG = "image/png";
	public static final String CONTENT_TYPE_VOICE_AMR = "voice/amr";

	public static final int TYPE_PICTURE = 1;
	public static final int TYPE_VOICE = 2;

	public static class Attach {
		public String content_type;
		public String name;
		public String file;
	}

	public String chat_room;
	public int type;
	public Attach attach;
	public int width;
	public int height;
	public int duration;
}
