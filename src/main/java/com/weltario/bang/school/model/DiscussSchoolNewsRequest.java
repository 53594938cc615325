/*
 * Request body pairing a news item's id with the discussion text posted.
 */
package com.weltario.bang.school.model;

public class DiscussSchoolNewsRequest {
	public long news_id;
	public String content;
	
	public DiscussSchoolNewsRequest(long news_id, String content) {
		this.news_id = news_id;
		this.content = content;
	}
	
}
