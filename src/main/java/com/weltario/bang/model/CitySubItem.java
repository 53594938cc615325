/*
 * City entry with id, name, area and a cnid code, all strings.
 */
package com.weltario.bang.model;

public class CitySubItem {
	public String id;
	public String name;
	public String area;
    public String cnid;
}
