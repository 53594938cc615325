/*
 * Smack IQ provider whose parseIQ returns null without reading or advancing the parser.
 */
package com.weltario.bang.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class NullIqProvider implements IQProvider {

    public NullIqProvider() {
        super();
    }

    /**
     * Ignores the IQ content and always returns null.
     */
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        return null;
    }
}
