/*
 * Plain holder of a course id, comment text and rating, with no serialized-name mappings.
 */
package com.zentania.android.classroom.pojo;

public class SParamCourseComment {

    public String cid;

    public String content;

    public int rating;
}
