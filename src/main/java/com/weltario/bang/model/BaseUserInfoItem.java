/*
 * Result wrapper for basic user info: entrance year, target school id and name, and a self-entered
 * school.
 */
package com.weltario.bang.model;

public class BaseUserInfoItem extends Result{
   public BaseUserInfo res;

    public static class BaseUserInfo{
        /** 入学年份 */
        public long   entrance;

        /** 目标学校ID */
        public long   target_school_id;

        /** 目标学校 */
        public String target_school_name;

        /** 自己填写的学校 */
        public String custom_school;

        /**
         * Builds one readable line from entrance year, target school name and custom school; the
         * target school id is left out.
         */
        @Override
        public String toString() {
            return "入学年份 = "+entrance+" 目标学校= "+target_school_name+" 自填写学校 = "+custom_school;
        }
    }
}
