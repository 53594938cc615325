/*
 * BaseGetResult carrying the user's group quotas: join and create allowances, current counts, the
 * score cost to buy more, and how many were bought.
 */
package com.weltario.bang.model;

import com.zentania.android.pojo.BaseGetResult;

public class GroupUserInfoItem extends BaseGetResult {
    public UserGroupProp res;

    public static class UserGroupProp{
        /** 当前拥有可加入群数量 */
        public int can_join_number;
        /** 已加入群的数量 */
        public int joined_number;
        /** 当前拥有可创建群数量 */
        public int can_create_number;
        /** 已创建群的数量 */
        public int created_number;
        /** 购买加群所需积分 */
        public int buy_join_need_score;
        /** 购买建群所需积分 */
        public int buy_create_need_score;
        /** 购买加群的数量 */
        public int buy_join_num;
        /** 购买建群的数量 */
        public int buy_create_num;
    }
}
