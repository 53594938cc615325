/*
 * Maps a message's type string, such as text, image or richSystem, to a constant through a static
 * map filled from all values at class load. getType returns UNKNOWN for unmatched input, including
 * null, and toString gives back the original string.
 */
package com.weltario.bang.chat.bean;

import java.util.HashMap;

public enum ChatMessageType {
    SYSTEM("system"),

    TEXT("text"),

    AUDIO("audio"),

    VIDEO("video"),

    IMAGE("image"),

    GIF("gif"),

    RICHSYSTEM("richSystem"),

    APP("app"),

    UNKNOWN("");

    private static final HashMap<String, ChatMessageType> map = new HashMap<String, ChatMessageType>();

    static {
        ChatMessageType[] values = ChatMessageType.values();
        for (ChatMessageType value : values) {
            map.put(value.type, value);
        }
    }

    private String type;

    ChatMessageType(String type) {
        this.type = type;
    }

    public String toString() {
        return type;
    }

    public final static ChatMessageType getType(String type) {
        return map.containsKey(type) ? map.get(type) : UNKNOWN;
    }

}
