/*
 * One report record: its id, content, reason and creation time string.
 */
package com.weltario.bang.model;

public class PostReportItem {
    public String content;
    /**
     * 创建时间
     */
    public String create_time;
    public int id;
    public String reason;


}
