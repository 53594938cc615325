/*
 * Response carrying one chat group's settings: name, description, status, service name, capacity,
 * natural name, address, coordinates, icon, creator and current user count.
 */
package com.weltario.bang.model;

public class GroupInfoItem {
    public int errcode;

    public String errmsg;

    public int state;

    public GroupInfo res;

    /**
     * Has the same fields as CreateGroupItem.CreateGroupInfo, but lon and lat are floats here, and
     * there is no conversion helper.
     */
    public static class GroupInfo {

        public String descr;

        public String name;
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
        public float lon;

        /**
         *纬度
         */
        public float lat;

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

    }
}
