/*
 * Envelope with string-typed status fields around a ClassSubItem.
 */
package com.weltario.bang.model;

public class ClassItem {
    public String version;
    public String errcode;
    public String errmsg;
    public String state;
    public ClassSubItem res;
}
