/*
 * Page of app items with raw skip, psize and total paging values.
 */
package com.weltario.bang.model;

import java.util.List;

public class AppArrayItem {
    public int skip;
    public int psize;
    public int total;
    public List<AppItem> list;
}
