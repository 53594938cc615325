/*
 * School list response: school_list entries become SchoolInfo objects, and res nests another
 * SchoolListItem of the same shape.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SchoolListItem extends Result {

    private static final String[] GRADE = new String[]{"小学", "初中", "高中"};

    public static class SchoolInfo {

        //list id (record id in board)
        @SerializedName("list_id")
        public long id;

        @SerializedName("school_id")
        public long schoolId;

        //入学年份
        public String entrance;

        //学校类型 0:小学 1:初中 2:高中
        public int type;

        @SerializedName("school_name")
        public String name;

        /**
         * Bounds-checks type against GRADE: 1 gives the second label, while -1 or 3 give an empty
         * string instead of throwing.
         */
        public static String getSchoolType(int type) {
            String schoolGrade;
            if (type >= 0 && type < GRADE.length) {
                schoolGrade = GRADE[type];
            } else {
                schoolGrade = "";
            }
            return schoolGrade;
        }

    }

    /**
     * Starts empty, so callers still get a list when the key is absent.
     */
    @SerializedName("school_list")
    public List<SchoolInfo> schoolInfo = new ArrayList<>();

    public SchoolListItem res;

}
