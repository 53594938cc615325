/*
 * Result whose res is a list of name wrappers.
 */
package com.weltario.bang.model;

import java.util.ArrayList;
import java.util.List;

public class SearchResultItem extends Result {

    public class Name {
        public String name;
    }

    public List<Name> res;

    /**
     * Collects each name in res in the order given, without reordering; res must be non-null.
     */
    public List<String> sort() {
        List<String> list = new ArrayList<String>();
        for (Name name : res) {
            list.add(name.name);
        }

        return list;
    }
}
