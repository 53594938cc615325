/*
 * Request body for a report: the target id, its type and the reason text.
 */
package com.zentania.android.pojo;

public class ReportPostParam {

    public long id;
    public String type;
    public String reason;

}
