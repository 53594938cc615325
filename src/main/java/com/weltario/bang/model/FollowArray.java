/*
 * Serializable page of followed users with string paging fields. Each Follow holds an id, a state,
 * a name, and follow and fan counts as strings, plus an int VIP grade.
 */
package com.weltario.bang.model;

import com.zentania.android.util.ApiUrls;

import java.io.Serializable;
import java.util.List;

public class FollowArray implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable only as long as the value stays
     * unchanged.
     */
    private static final long serialVersionUID = 79375448160070894L;
    public List<Follow> list;
    public String        skip;
    public String        psize;
    public String        total;

    public static class Follow implements Serializable {
        private static final long serialVersionUID = -5450142652617935362L;
        public String             uid;
        public String             state;
        public String             uname;
        public String             follow;
        public String             fans;
        public int vipgrade;
        /**
         * Passes the string uid to the uid-based avatar helper rather than a numeric id.
         */
        public String getAvatarUrlById(int avatarSize) {
            return ApiUrls.avatarUrlByUid(uid, avatarSize);
        }

        /**
         * Lists uid, state, uname, follow and fans; vipgrade is left out.
         */
        @Override
        public String toString() {
            return "Follow [uid=" + uid + ", state=" + state + ", uname="
                    + uname + ", follow=" + follow + ", fans=" + fans + "]";
        }
    }
}
