/*
 * Search settings model; hotkeywords maps to keyWord, which starts empty, and is_subsite maps to
 * isSubsite.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchItem {

    public int zone;
    public int grade;
    public int type;

    @SerializedName("hotkeywords")
    public List<String> keyWord = new ArrayList<>();

    @SerializedName("is_subsite")
    public boolean isSubsite;

    public String content;
}
