/*
 * Turns a received Smack message into a small record holding its body, a receive time taken from
 * the device clock, an error flag, and the sender address with any resource part after the slash
 * removed; a null message or one with an empty body yields null.
 */
package com.weltario.bang.model;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * 这个数据结构是xmpp 服务端的数据结构
 * 
 */
public class XmppMessage {

    public String time;
    public String content;
    public String fromSubJid;

    public Boolean isGroupChat = false;
    public Boolean isErrorType = false;

    /**
     * 解析收到的消息，消息为空或没有内容时返回null
     */
    public static XmppMessage parseMessage(Message msg) {
        XmppMessage xmppMessage = null;
        try {
            if (msg != null && !TextUtils.isEmpty(msg.getBody())) {
                xmppMessage = new XmppMessage();
                // The time is the local clock in milliseconds, written as a decimal string, not a
                // time carried by the message.
                xmppMessage.time = System.currentTimeMillis() + "";
                xmppMessage.content = msg.getBody();
                if (msg.getType() == Message.Type.error) {
                    xmppMessage.isErrorType = true;
                }

                // For a sender such as room@host/nick the slash index is above zero, so only
                // room@host is kept; a sender without a slash is stored unchanged.
                if (msg.getFrom().indexOf("/") > 0) {
                    xmppMessage.fromSubJid = msg.getFrom().split("/")[0];
                } else {
                    xmppMessage.fromSubJid = msg.getFrom();
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and whatever object was built so far is still
            // returned, possibly with fromSubJid unset.
            e.printStackTrace();
        }
        return xmppMessage;
    }
}
