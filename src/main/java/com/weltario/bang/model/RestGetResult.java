/*
 * Base for paged REST lists: meta holds previous and next values, offset, limit and a total count,
 * and subclasses add objects.
 */
package com.weltario.bang.model;

public class RestGetResult {
    public static class Meta {
        public String previous;
        public String next;
        public int offset;
        public int limit;
        public int total;
    }
    public Meta meta;
}
