/*
 * Gson wrapper that reads the "res" field as a list of Zone entries.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZoneResult extends Result {
	@SerializedName("res")
	public ZoneList result;
	
	public static class ZoneList extends ArrayResult {
		public List<Zone> list;
	}
}
