/*
 * Paged list of image-and-text history entries, each with id, title, view count, room name and
 * creation time.
 */
package com.weltario.bang.model;

import java.util.ArrayList;
import java.util.List;

public class ImgTextHistoryItem extends BangLabelGroupDetailResult.Meta{

    public List<ImgTextHistory> objects = new ArrayList<>();

    public class ImgTextHistory{
        public int id;
        public String title;
        public int views;
        public String room_name;
        public String create_time;
    }
}
