/*
 * Plain holder for one expert answer's display fields.
 */
package com.zentania.android.pojo;

public class ExpertAnswerData {
    public String icon;
    public String name;
    public String grade;
    public String time;
    public String content;
    public String title;
}
