/*
 * Envelope around a CityArrayItem, with version, errcode, errmsg and state all kept as strings.
 */
package com.weltario.bang.model;

public class CityItem {
    public String version;
    public String errcode;
    public String errmsg;
    public String state;
    public CityArrayItem res;
}
