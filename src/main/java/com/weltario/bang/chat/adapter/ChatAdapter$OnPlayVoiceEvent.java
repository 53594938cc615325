/*
 * Carries an audio row holder and its voice message body together as one event object.
 */
package com.weltario.bang.chat.adapter;

import com.weltario.bang.model.XmppMessageBody;

public class ChatAdapter$OnPlayVoiceEvent {
	public AudioHolder holder;
	
	public XmppMessageBody body;
	
	public ChatAdapter$OnPlayVoiceEvent(AudioHolder holder,
			XmppMessageBody body) {
		this.holder = holder;
		this.body = body;
	}
}
