/*
 * Serializable record of one member leaving a room: the constructor fixes both ids, only getters
 * are exposed, and EVENT_NAME gives the event name.
 */
package com.weltario.bang.event;

import java.io.Serializable;

/**
 * 班里成员退出事件
 */
public class RoomMemberQuitEvent implements Serializable {
    private String roomId;

    private String memberId;

    private static final long serialVersionUID = 983823212380L;

    public static final String EVENT_NAME = "OnRoomMemberQuitEvent";

    public RoomMemberQuitEvent(String roomId, String memberId) {
        this.roomId = roomId;
        this.memberId = memberId;
    }

    public String getRoomId() {

        return roomId;
    }

    public String getMemberId() {
        return memberId;
    }
}
