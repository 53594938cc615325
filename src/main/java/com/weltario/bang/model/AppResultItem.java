/*
 * Envelope of version, error code, message and state around an AppArrayItem page.
 */
package com.weltario.bang.model;

public class AppResultItem {
    public int version;
    public int errcode;
    public String errmsg;
    public int state;
    public AppArrayItem res;
}
