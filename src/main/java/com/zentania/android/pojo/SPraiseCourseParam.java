/*
 * A plain pair of id and type strings.
 */
package com.zentania.android.pojo;

public class SPraiseCourseParam {
    public String id;
    public String type;
}
