/*
 * Maps the subtype strings carried in chat messages to constants. Each constant's text goes into a
 * static lookup map when the enum loads. getType returns the matching constant, or UNKNOWN for any
 * string not found, including null. toString returns the raw text.
 */
package com.weltario.bang.chat.bean;

import java.util.HashMap;

public enum ChatMessageSubType {
    MEMBER_JOINED("memberJoined"), // 新成员加入
    GROUP_UPGRADE("groupUpgrade"), // 升级群
    GROUP_RED_ENVELOPE("groupReward"), // 群红包

    SHARE("share"), // 分享

    START_CLASS("startClass"), // 老师开始上课
    END_CLASS("endClass"), // 老师下课
    VIDEO_CREATE_FINISH("canPlay"), // 讲座回放录制完成，可以播放了
    QA_1TO1_START_SERVER("startServe"), // 有老师欢迎你提问了哦
    QA_1TO1_CLOSE_SERVER("endServe"), UNKNOWN(""); // 未知

    private static final HashMap<String, ChatMessageSubType> map = new HashMap<String, ChatMessageSubType>();

    static {
        ChatMessageSubType[] values = ChatMessageSubType.values();
        for (ChatMessageSubType value : values) {
            map.put(value.text, value);
        }
    }

    private String text;

    ChatMessageSubType(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }

    public final static ChatMessageSubType getType(String type) {
        return map.containsKey(type) ? map.get(type) : UNKNOWN;
    }
}
