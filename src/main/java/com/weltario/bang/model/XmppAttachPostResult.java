/*
 * Response after posting a chat attachment, echoing type, chat room and media size and giving the
 * stored resource_uri.
 */
package com.weltario.bang.model;

public class XmppAttachPostResult extends RestPutPostResult
{
	public String resource_uri; // 地址
	public int type;
    public String chat_room;
    public int width;
    public int height;
    public int duration;
    public String attach;
}
