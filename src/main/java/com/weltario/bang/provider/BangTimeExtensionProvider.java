/*
 * Smack extension provider that turns a "time" packet extension into an XmppBangTime holding its
 * text. parseExtension pulls events from the parser and stops at the first end tag named "time".
 */
package com.weltario.bang.provider;

import com.weltario.bang.model.XmppBangTime;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class BangTimeExtensionProvider implements PacketExtensionProvider {

    /**
     * Creates a new BangTimeExtensionProvider.
     */
    public BangTimeExtensionProvider() {
        super();
    }

    /**
     * Parses the time extension, reading its text until the closing "time" tag.
     */
    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

        XmppBangTime extension = new XmppBangTime();

        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.TEXT) {
                // Each text event overwrites the timestamp, so only the last text chunk is kept.
                // An element with no text leaves it unset.
                extension.setTimeStamp(parser.getText());
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("time")) {
                done = true;
            }
        }

        return extension;
    }
}
