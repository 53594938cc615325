/*
 * Pairs a header text with the Bang entries under it.
 */
package com.weltario.bang.model;

import java.util.List;

public class HeaderBangItem {
    public String header;
    public List<Bang> bangs;
}
