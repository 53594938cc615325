/*
 * Two-level paged result: res holds BangList sections, and each section has its own header, Bang
 * list and paging fields.
 */
package com.weltario.bang.model;

import java.util.List;

public class HeaderBangResult extends Result {
    public HeaderBangList res;

    /**
     * This BangList is distinct from BangResult.BangList and adds a header.
     */
    public static class BangList extends ArrayResult {

        public List<Bang> list;
        public String header;

    }
    public static class HeaderBangList extends ArrayResult {
        public List<BangList> list;

    }
}
