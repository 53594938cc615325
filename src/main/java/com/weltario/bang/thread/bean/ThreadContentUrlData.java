/*
 * Holds one parsed link: its positions, text, url, numeric ids and a type string that is turned
 * into an enum on request.
 */
package com.weltario.bang.thread.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击
 */
public class ThreadContentUrlData {
	public ThreadContentUrlType getType() {
		// The raw type string is mapped on each call, and null or unmatched strings give UNKNOWN.
		return ThreadContentUrlType.getType(type);
	}

	public int index;
	public int lastIndex;
	public int skip;
	public String url;
	public String text;
	public String type;
	public long ptid;
	public long fid;
	public long pid;

	public enum ThreadContentUrlType {
		UNKNOWN(""), NORMAL("normal"), FORUM("toforum"), THREAD("tothread");

		private String type;

		ThreadContentUrlType(String type) {
			this.type = type;
		}

		/**
		 * Declared after the constants, so the static block below sees it initialised. Lookup is
		 * by each constant's string: "toforum" gives FORUM and "tothread" gives THREAD.
		 */
		static private Map<String, ThreadContentUrlType> map = new HashMap<String, ThreadContentUrlType>();

		static {
			for (ThreadContentUrlType type : values()) {
				map.put(type.type, type);
			}
		}

		public static ThreadContentUrlType getType(String type) {
			return map.containsKey(type) ? map.get(type) : UNKNOWN;
		}
	}
}
