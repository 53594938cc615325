/*
 * Top-level topic response: a string error code and message plus the TopicArrayItem payload.
 */
package com.weltario.bang.model;

/**科普赚金币的列表主部分
 */
public class TopicMainItem {
	public String errcode;  // 错误码
	public String errmsg;  //  错误码对应的说明
	public TopicArrayItem res;	
}
