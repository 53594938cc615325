/*
 * Holds school detail data from the "school" key plus a list of navigation entries. For a web
 * entry, doAction opens its uri in BrowserActivity. For any other entry, unique picks the album,
 * the reputation screen, the group chat or a search for the school, and the visit date is then
 * saved per school.
 */
package com.weltario.bang.school.model;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.school.SchoolAlbumActivity;
import com.weltario.bang.school.SchoolReputationActivity;
import com.weltario.bang.util.AppPreferences;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.ui.search.SearchActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchoolDetailResult {
    @SerializedName("school")
    public SchoolDetailItem schoolDetailInfo;
    public List<SchoolNavigationItem> navigations;

    /**
     * School record; level arrives as the string under "float_level", and isMarked reflects the
     * "is_reviewed" flag.
     */
    public static class SchoolDetailItem {
        public int id;
        public String name;
        public String alias;
        public int type;

        @SerializedName("forum_id")
        public int forumId;
        public String background;
        public boolean followed;
        public int votes;

        public String share_url;
        @SerializedName("is_reviewed")
        public boolean isMarked;

        @SerializedName("float_level")
        public String level;

        // 照片相关
        @SerializedName("covers")
        public int coverUpdateCount;
        @SerializedName("album_thread_id")
        public long albumTid;
        @SerializedName("cover_ids")
        public List<String> coverUrls;

        @SerializedName("entrances")
        public List<String> tags;

        @SerializedName("cover_descr")
        public String coverDescr;
        public String logo;
        public String property;
        @SerializedName("base_info_url")
        public String schoolInfoWeb;

        @SerializedName("forum_name")
        public String forumName;

        @SerializedName("is_studied")
        public boolean isStudied;

        @SerializedName("is_show_level")
        public boolean isShowLevel;

    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing SchoolDetailResult; type
     * chooses between web and native handling, and unique selects the native screen.
     */
    public class SchoolNavigationItem {

        public static final String UNIQUE_ALBUM = "album";
        public static final String UNIQUE_VOTES = "votes";
        public static final String UNIQUE_GROUPCHAT = "groupchat";
        public static final String UNIQUE_FORUM = "forum";
        public static final String UNIQUE_SEARCH = "search";

        public static final String TYPE_WEB = "webview";
        public static final String TYPE_NATIVE = "native";

        public String icon;
        public String name;
        public String desc;
        public String type;
        public String unique;
        public String uri;

        public int count = -1;
        public String last_time;
        public boolean is_joined_room;

        /**
         * Reads the school from result, not from the enclosing instance, and records the visit on
         * the item argument rather than on this. Web entries open uri and record nothing.
         */
        public void doAction(Context context, SchoolNavigationItem item,SchoolDetailResult result) {
            SchoolDetailItem schoolDetailInfo = result.schoolDetailInfo;
            if (TYPE_WEB.equalsIgnoreCase(type)) {
                new BrowserActivity.BrowserIntentBuilder(context, uri).start();
            } else {
                // The empty check is needed because switching on a null String throws
                // NullPointerException; an empty or unknown unique opens nothing but still records
                // the visit after the switch.
                if (!TextUtils.isEmpty(unique))
                    switch (unique) {
                        case UNIQUE_ALBUM:
                            // The album case records the visit here before launching, and the call
                            // after the switch records it again.
                            isShowRedredCircle(context, item, result.schoolDetailInfo.id);
                            new SchoolAlbumActivity.SchoolAlbumLauncher(context, schoolDetailInfo.id).start();
                            break;
                        case UNIQUE_VOTES:
                            new SchoolReputationActivity.SchoolReputationLauncher(context, schoolDetailInfo.id).start();
                            break;
                        case UNIQUE_GROUPCHAT:
                            // uri must consist only of digits, since matches tests the whole
                            // string: "1024" proceeds, while "" or "room1" opens nothing.
                            if (TextUtils.isEmpty(uri) || !uri.matches("\\d+"))
                                break;
                            // A member goes straight into the chat. Anyone else sees the group
                            // info page, which joins only from its action button.
                            if (is_joined_room)
                                new ChatActivity.ChatParams(context, uri).start();
                            else {
                                GroupInfoActivity.IntentBuilder builder = new GroupInfoActivity.IntentBuilder(context, uri);
                                builder.start();
                            }
                            break;
                        case UNIQUE_SEARCH:
                            // Searches by name plus alias when an alias exists: name "A" with
                            // alias "B" gives the query "A B"; without an alias, only the name is
                            // used.
                            String searchKey = schoolDetailInfo.name;
                            String alias = schoolDetailInfo.alias;
                            if (!TextUtils.isEmpty(alias))
                                searchKey += " " + alias;
                            new SearchActivity.SearchIntentBuilder(context).setWord(searchKey).start();
                            break;
                        default:
                            break;
                    }
                isShowRedredCircle(context, item, result.schoolDetailInfo.id);
            }
        }

        /**
         * Stamps item.last_time with the current date in yyyy-MM-dd form, then hands the item and
         * the school id to AppPreferences to store; it changes the passed item, which need not be
         * this.
         */
        public void isShowRedredCircle(Context context, SchoolNavigationItem item, int shcoolId) {
            final Date date = new Date();
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            item.last_time = sdf.format(date);
            AppPreferences.getInstance(context).setSchoolNavigationRecord(item, shcoolId);
        }

    }

}
