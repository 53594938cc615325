/*
 * Serializable page of topic articles as the server sends it: the article list, paging and count
 * fields all kept as strings, and the owning user.
 */
package com.weltario.bang.model;

import java.io.Serializable;
import java.util.List;

/**科普赚金币的列表部分
 */
public class TopicArrayItem implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = -8079433931382514282L;
	public List<TopicItem> list; // 文章列表
	public String uid; //   文章所属用户ID
	public String fuid; //  登录用户ID
	public String total; //  总条数
	public String unread; //  未读条数
	public String psize; //  单页数据行数
	public String skip; //   提供后端翻页起始游标
	public UserItem user;

	@Override
	public String toString() {
		return "TopicArrayItem [list=" + list + ", uid=" + uid + ", fuid="
				+ fuid + ", total=" + total + ", unread=" + unread + ", psize="
				+ psize + ", skip=" + skip + ", user=" + user + "]";
	}

}
