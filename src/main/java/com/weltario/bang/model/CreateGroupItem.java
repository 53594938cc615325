/*
 * Response for creating a chat group. Its res holds the room settings, which getUserChatRoom
 * copies into an XmppUserChatRooms.UserChatRoom and getRoomJid turns into a room address.
 */
package com.weltario.bang.model;

public class CreateGroupItem {
    public int errcode;

    public String errmsg;

    public int state;

    public CreateGroupInfo res;

    public static class CreateGroupInfo {

        public String descr;

        public String name;

        /**
         * Builds a new UserChatRoom from the current field values; natural_name goes into
         * naturalName, lon and lat stay strings, and user_name is not copied.
         */
        public XmppUserChatRooms.UserChatRoom getUserChatRoom(){
            XmppUserChatRooms.UserChatRoom info = new XmppUserChatRooms.UserChatRoom();
            info.status = status;
            info.name = name;
            info.service_name = service_name;
            info.max_users = max_users;
            info.descr = descr;
            info.naturalName = natural_name;
            info.lon = lon;
            info.lat = lat;
            info.address = address;
            info.icon = icon;
            info.current_users = current_users;
            return info;
        }
        /**
         *状态
         */
        public boolean status;

        /**
         *服务器名称
         */
        public String service_name;

        /**
         *最大用户数
         */
        public int max_users;

        /**
         *自然语言名
         */
        public String natural_name;

        /**
         *地址
         */
        public String address;

        /**
         *经度
         */
        public String lon;

        /**
         *纬度
         */
        public String lat;

        /**
         *群组图标
         */
        public String icon;

        /**
         *创建者id
         */
        public String user_name;

        /**
         *当前最大在线人数
         */
        public int current_users;

        /**
         * Joins name and service_name with @ and appends a fixed domain suffix, so name r1 and
         * service_name conf give r1@conf followed by that suffix; null parts print as null.
         */
        public String getRoomJid() {
            return name + "@" + service_name + ".appsite.example";
        }

    }
}
