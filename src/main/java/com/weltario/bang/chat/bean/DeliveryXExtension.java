/*
 * Models the x element in the jabber:x:delay namespace, which holds a sender and a timestamp
 * string for a stanza. toXML writes it out as an empty x element with from, stamp and xmlns
 * attributes. The nested DeliveryXProvider builds an instance from the attributes of a parsed
 * element.
 */
package com.weltario.bang.chat.bean;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;

public class DeliveryXExtension implements PacketExtension {

    public static final String ELEMENT_NAME = "x";
    public static final String NAME_SPACE = "jabber:x:delay";
    public static final String ELEMENT_ATTR_FROM = "from";
    public static final String ELEMENT_ATTR_STAMP = "stamp";

    private String from;
    private String stamp;

    public DeliveryXExtension(String from, String stamp) {
        this.from = from;
        this.stamp = stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public String getStamp() {
        return stamp;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

    @Override
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        // Produces <x from="..." stamp="..." xmlns="jabber:x:delay"></x> with the values inserted
        // as they are; a null field is appended as the text null.
        sb.append("<").append(ELEMENT_NAME).append(" ").append(ELEMENT_ATTR_FROM).append("=\"")
                .append(from).append("\"")
                .append(" ").append(ELEMENT_ATTR_STAMP).append("=\"").append(stamp).append("\"")
                .append(" xmlns=\"").append(NAME_SPACE).append("\">");
        sb.append("</").append(ELEMENT_NAME).append(">");
        return sb.toString();
    }

    public static class DeliveryXProvider extends EmbeddedExtensionProvider {

        @Override
        protected PacketExtension createReturnExtension(String elementName, String namespace,
                                                        Map<String, String> map,
                                                        List<? extends PacketExtension> list) {
            // The provider reads only the parsed attribute map, so a missing attribute leaves that
            // field null, and any child extensions in the list are not used.
            return new DeliveryXExtension(map.get(ELEMENT_ATTR_FROM),
                    map.get(ELEMENT_ATTR_STAMP));
        }
    }

}
