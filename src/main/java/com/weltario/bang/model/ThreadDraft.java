/*
 * Serializable draft of a new thread or a reply, told apart by type, which defaults to
 * TYPE_CREATE_THREAD; both image lists start empty.
 */
package com.weltario.bang.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThreadDraft implements Serializable {
    public static final int TYPE_CREATE_THREAD = 1;
    public static final int TYPE_POST_THREAD = 2;

    /**
     * Changing this value makes earlier serialized drafts fail to deserialize.
     */
    private static final long serialVersionUID = -2012527852633257836L;
    public int id;
    public long threadId;
    public long forumId;
    public String forumName;
    public String forumIconUrl;
    public int floor;
    public long postId;
    public String title;
    public String content;
    public String schname;
    public int schoolId;
    public int atUsersLength;
    public List<String> imageUrlList = new ArrayList<>();
    public List<Long> imageIdList = new ArrayList<>();
    public long dateline;
    public int type = TYPE_CREATE_THREAD;
    public long userId;
}
