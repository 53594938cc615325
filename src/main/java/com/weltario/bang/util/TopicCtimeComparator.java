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
		// A null sorts before any item, and two nulls or equal ctimes give 0. Sorting is ascending
		// by ctime. A ctime that is not numeric throws NumberFormatException.
		if (threadTopicEntity1 == null || threadTopicEntity2 == null) {
			return threadTopicEntity1 == threadTopicEntity2 ? 0 : (threadTopicEntity1 == null ? -1 : 1);
		}
		long time1 = Long.parseLong(threadTopicEntity1.ctime) * 1000;
		long time2 = Long.parseLong(threadTopicEntity2.ctime) * 1000;
		return time1 > time2 ? 1 : (time1 < time2 ? -1 : 0);
	}
}
