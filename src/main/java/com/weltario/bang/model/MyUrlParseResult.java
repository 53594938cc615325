/*
 * Parse result holding a result string, the text and a list of MyUrlSpanTag entries.
 */
package com.weltario.bang.model;

import java.util.List;

public class MyUrlParseResult {
    public String result;
    public String string;
    public List<MyUrlSpanTag> tagArray;
}
