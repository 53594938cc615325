package com.zentania.android.pojo;

/**
 * 功能：试题中 list 节点 基类
 */

public abstract class SExamDataArrayBase {

    public String sort;

    public String subject;

    public String type;

    public int total;
}
