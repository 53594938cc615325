/*
 * Plain holder of two int positions and one string, with no logic.
 */
package com.weltario.bang.thread.bean;

public class ThreadContentGroupData {
	public int index;
	public int lastIndex;
	public String data;
}
