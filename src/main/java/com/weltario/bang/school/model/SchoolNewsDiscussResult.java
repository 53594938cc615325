/*
 * Maps the discussion list for a news item, adding "objects" to the shared meta result.
 */
package com.weltario.bang.school.model;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseMetaResult;

import java.util.List;

public class SchoolNewsDiscussResult extends BaseMetaResult {
		@SerializedName("objects")
		public List<DiscussItem>  discussItems;
		
		public static class DiscussItem {
		    @SerializedName("discuss_id")
		    public int discussId;
		    
		    @SerializedName("user_name")
		    public String userName;
		    
		    @SerializedName("user_id")
		    public String userId;
			
		    public String content;
		    
		    @SerializedName("create_time")
		    public String createTime;
		    
		    /**
		     * Has no annotation, so it binds to the JSON key "errorMsg" as written; userId is a
		     * String, unlike the numeric discussId.
		     */
		    public String errorMsg;
		}
		
		
}
