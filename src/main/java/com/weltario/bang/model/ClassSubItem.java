/*
 * Total kept as a string, plus an array of plain string entries.
 */
package com.weltario.bang.model;

public class ClassSubItem {
    public String total;
    public String[] list;
}
