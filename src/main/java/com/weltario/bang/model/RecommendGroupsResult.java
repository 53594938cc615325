/*
 * Response whose res block holds a list of XmppUserChatRooms.UserChatRoom entries, on top of the
 * Result status fields.
 */
package com.weltario.bang.model;

import java.util.List;

public class RecommendGroupsResult extends Result {

    public RecommendGroupList res;

    public static class RecommendGroupList {

        public List<XmppUserChatRooms.UserChatRoom> list;

    }
}
