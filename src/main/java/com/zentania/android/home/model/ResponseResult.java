/*
 * A Result response whose res object carries only the is_auto_join flag, read into isAutoJoin.
 */
package com.zentania.android.home.model;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class ResponseResult extends Result {

	public ResponseValue res;
	
	public static class ResponseValue {
		@SerializedName("is_auto_join")
		public boolean isAutoJoin;
	}
	
}
