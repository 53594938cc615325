/*
 * Single page entry: an image URL and its description text.
 */
package com.weltario.bang.model;

public class PageInfo {

    //图片地址

    public String url;

    //描述信息
    public String desc;
}
