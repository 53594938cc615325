/*
 * List of uid and unique pairs, both strings.
 */
package com.weltario.bang.model;

import java.util.List;

public class FindAppNewFlag {
    public List<FindAppNew> list;

    public static class FindAppNew {
        public String uid;
        public String unique;
    }

}
