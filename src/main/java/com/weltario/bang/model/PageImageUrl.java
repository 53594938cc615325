/*
 * Wraps a list of PageInfo entries, which starts empty rather than null.
 */
package com.weltario.bang.model;

import java.util.ArrayList;
import java.util.List;

public class PageImageUrl {

    public List<PageInfo> urls = new ArrayList<>();
}
