/*
 * Paged list of ViewFlowItem entries; the list starts empty rather than null.
 */
package com.weltario.bang.model;

import java.util.ArrayList;
import java.util.List;

public class LoopPictureResult extends RestGetResult {
    public List<ViewFlowItem> objects = new ArrayList<>();

}
