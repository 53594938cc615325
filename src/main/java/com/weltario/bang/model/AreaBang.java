/*
 * Named group of Zone entries.
 */
package com.weltario.bang.model;

import java.util.List;

public class AreaBang {
    public String  name;

    public List<Zone> zoneList;
}
