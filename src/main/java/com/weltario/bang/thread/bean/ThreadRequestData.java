/*
 * Mutable holder with public fields only; it has no methods or validation.
 */
package com.weltario.bang.thread.bean;

public class ThreadRequestData {
	public String title;
	public String content;
	public String atthids;
	public int schoolId;
	public int forumId;
	public String ident;

	public int floorId;
	public long threadId;

}
