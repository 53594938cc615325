/*
 * Smack packet extension that carries a timestamp as a time element in the jabber:client
 * namespace; toXML writes whatever setTimeStamp last stored.
 */
package com.weltario.bang.model;

import org.jivesoftware.smack.packet.PacketExtension;

public class XmppBangTime implements PacketExtension {
	public final static String TIME_ELEMENT_NAME_SPACE = "jabber:client";
	public final static String TIME_ELEMENT_NAME = "time";

	private String timeStamp;

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTimeStamp() {
		return this.timeStamp;
	}

	@Override
	public String getElementName() {
		return TIME_ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return TIME_ELEMENT_NAME_SPACE;
	}

	@Override
	public String toXML() {

		// Builds <time xmlns="jabber:client">value</time>; the timestamp is appended as is, so it
		// must hold no XML markup characters, and a null value appears as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(TIME_ELEMENT_NAME).append(" xmlns=\"")
				.append(TIME_ELEMENT_NAME_SPACE).append("\">");

		sb.append(timeStamp);
		sb.append("</").append(TIME_ELEMENT_NAME).append(">");

		return sb.toString();
	}
}
