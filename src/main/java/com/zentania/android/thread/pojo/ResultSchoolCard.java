/*
 * Holds one school card's parsed fields and copies them into a new ThreadData: name to text, icon
 * to label, level to scale, votes to flags, and id to index.
 */
package com.zentania.android.thread.pojo;

import com.zentania.android.thread.card.ThreadData;

/**
 * 主贴学校总的数据
 */

public class ResultSchoolCard {

    public int id;
    public String name;
    public String icon;
    public float level;

    public int votes;

    public ThreadData getSchoolCardData() {

        ThreadData data = new ThreadData();
        data.text = name;
        data.label = icon;
        data.scale = level;
        data.flags = votes;
        data.index = id;
        return data;
    }
}
