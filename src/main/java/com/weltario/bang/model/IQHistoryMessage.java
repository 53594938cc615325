/*
 * Builds a custom Smack IQ whose child element is a fixed element in its own namespace wrapping
 * XML given by the caller.
 */
package com.weltario.bang.model;

import org.jivesoftware.smack.packet.IQ;

public class IQHistoryMessage extends IQ {
    private static final String IQ_ELEMENT = "iqhistorymessage";
    private static final String IQ_NAMESPACE = "jabber:iq:historymessage";

    private String xml = null;

    public IQHistoryMessage() {
    }

    /**
     * data is inserted unescaped, so it must already be well-formed XML; the no-arg constructor
     * leaves xml null.
     */
    public IQHistoryMessage(String data) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("<").append(IQ_ELEMENT).append(" xmlns=\"").append(IQ_NAMESPACE).append("\">");
        buffer.append(data);
        buffer.append("</").append(IQ_ELEMENT).append(">");
        xml = buffer.toString();
    }

    @Override
    public String getChildElementXML() {
        return xml;
    }
}
