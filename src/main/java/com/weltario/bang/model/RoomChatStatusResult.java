/*
 * Result whose res lists rooms by name, each with an unlocked flag.
 */
package com.weltario.bang.model;

import java.util.List;

public class RoomChatStatusResult extends Result {

    static class RoomStatus {
        public String name;
        public boolean unlocked;
    }


    public List<RoomStatus> res;

}
