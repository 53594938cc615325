/*
 * Orders TopicItem objects through a raw Comparator by their ctime strings, each parsed as a long.
 */
package com.weltario.bang.util;

import com.weltario.bang.model.TopicItem;

import java.util.Comparator;

public class TopicCtimeComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		TopicItem item1 = (TopicItem) lhs;
		TopicItem item2 = (TopicItem) rhs;
		return compareByCtime(item1, item2);
	}
	
	public int compareByCtime(TopicItem threadTopicEntity1, TopicItem threadTopicEntity2) {
		// Returns 1 when the first ctime is greater than or equal to the second, otherwise -1. It
		// returns -1 whenever either item is null.
		return (((threadTopicEntity1 == null || threadTopicEntity2 == null) ? 
				-1 : (Long.parseLong(threadTopicEntity1.ctime) * 1000 >= Long.parseLong(threadTopicEntity2.ctime) * 1000 
					? 1 : -1)));
	}
}
