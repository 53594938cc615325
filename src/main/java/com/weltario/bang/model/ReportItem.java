/*
 * Paged list of report reasons; isSelect stays false unless the JSON sets it.
 */
package com.weltario.bang.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportItem extends RestGetResult {
    public List<ReportReasonItem> objects = new ArrayList<>();

    public static class ReportReasonItem {
        public String id;
        public String reason;
        public boolean isSelect;
    }


    /**
     * Same payload, kept as raw string maps.
     */
    public static class ReportItem1 extends RestGetResult {
        public List<Map<String, String>> objects;
    }

}
