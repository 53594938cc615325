/*
 * Gson model for a user's extra profile data. The JSON member "res" is parsed into a nested
 * UserAdditionalInfo, and that object holds a nested TeacherInfo parsed from "teacher_info".
 * Fields without @SerializedName are matched to JSON keys by their exact Java names.
 */
package com.weltario.bang.mycenter.model;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class UserAdditionalInfoResult extends Result {
    @SerializedName("res")
    public UserAdditionalInfo userAdditionalInfo;

    public static class UserAdditionalInfo {
        /**
         * 目标学校
         */
        public String target_school_name;
        /**
         * 入学年份
         */
        public String entrance;
        /**
         * 目标学校ID.
         */
        public String target_school_id;
        /**
         * 自填写学校
         */
        public String custom_school;
        /**
         * 当前用户是否关注了uid用户
         */
        public int app_follow_state;

        public String city;

        /**
         * 粉丝人数
         */
        public int fans_num;
        /**
         * 关注人数
         */
        public int follow_num;
        /**
         * 用户身份
         */
        public int cert_role;

        /**
         * Stays null when the JSON has no "teacher_info" object.
         */
        @SerializedName("teacher_info")
        public TeacherInfo teacherInfo;

        public String cert_intro;
        public String sub_role;
        /**
         * 背景类型
         */
        public int background_type;
        /**
         * 背景URL
         */
        public String background_url;
        /**
         * 城市ID
         */
        public int city_id;

        @Override
        public String toString() {
            // Only the entrance year, the target school and the custom school are printed; a null
            // field appears as the text "null".
            return "入学年份 = " + entrance + " 目标学校= " + target_school_name + " 自填写学校 = " + custom_school;
        }

        /**
         * Although it is declared after toString, Gson fills intro from the "intro" key in the
         * same way as the other fields.
         */
        public String intro;
    }

    /**
     * 老师信息
     */
    public static class TeacherInfo {
        /**
         * Every field is a String matched by its own name, including assess and image.
         */
        public String uid;
        public String name;
        public String intro;
        public String assess;
        public String motto;
        public String image;
    }
}
