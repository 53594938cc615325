/*
 * Request parameters; is_collected is a Boolean, so it can be left null rather than false.
 */
package com.weltario.bang.model;

public class RestJsonParams {
    public static class KnowledgeParams {
        public String knowledge;
        public Boolean is_collected;
    }
}
