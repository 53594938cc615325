package com.zentania.android.recyclerview.comment;

/**
 * The poster's details shown by a comment header row (ViewHolderCommentHeader): who wrote it,
 * on which floor, and the level, VIP and title badges.
 */
public class HeaderInfo {

    public long uid;
    public String userName;
    /** The floor number shown as "N楼". */
    public int floorNum;
    public String levelText;
    /** Shown in place of levelText when the user has a title. */
    public String levelDesc;
    /** "专家", "达人" or "老师" show a badge; empty means no title. */
    public String userTitle;
    public int vipLevel;
}
