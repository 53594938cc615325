/*
 * One scored evaluation item, holding its value as a numeric string, a display name and a key.
 */
package com.zentania.android.pojo;

/**
 * 用途:点评各项分数
 * <p>
 */
public class SSchoolEvaluationScore {
    public String value;
    public String name;
    public String key;


}
