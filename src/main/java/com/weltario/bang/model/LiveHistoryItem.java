/*
 * Paged list of video courses that reuses the label-group detail meta.
 */
package com.weltario.bang.model;

import java.util.ArrayList;
import java.util.List;

public class LiveHistoryItem extends BangLabelGroupDetailResult.Meta {

    public List<VideoCourse> objects = new ArrayList<>();

}
