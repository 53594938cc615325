/*
 * Holds per-user lists of tag ids, newest first, capped at 1000 entries each.
 */
package com.zentania.android.course.pojo;

import java.util.ArrayList;
import java.util.List;

public class CourseCategoryHit {

    public static class HitOfUser {
        private final int MAX_COUNT = 1000;
        public String uid = "";
        public List<Integer> list = new ArrayList<>();

        /**
         * Inserts at the front and then trims the tail: with 1000 ids stored, adding one makes
         * 1001 and drops the last, oldest entry.
         */
        public void addHitId(int tagId) {
            list.add(0, tagId);
            int count = list.size();
            if (count > MAX_COUNT) {
                list.remove(count - 1);
            }
        }
    }

    public List<HitOfUser> hits;
}
