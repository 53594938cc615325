/*
 * Response to a report, holding only the id returned for it.
 */
package com.zentania.android.pojo;

public class ReportResult {

    public long id;

}
