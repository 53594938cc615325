/*
 * Topic card entry from the feed meta, converted by toDataAnonymousTopic into a TopicItem2 whose
 * button label depends on type.
 */
package com.zentania.android.pojo;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.anonymous.content.TopicItem2;

public class SAnonymousHomeTopic {

    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_INVITE = "invite";

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public String type;

    public TopicItem2 toDataAnonymousTopic() {
        TopicItem2 item = new TopicItem2();
        item.id = id;
        // The type string also serves as the item description.
        item.description = type;
        item.title = name;
        // invite and topic each take their own button text from string resources; any other type
        // leaves buttonText unset.
        switch (type) {
            case SAnonymousHomeTopic.TYPE_INVITE:
                item.buttonText = BangApplication.getInstance().getString(R.string.button_invite_friend);
                break;
            case SAnonymousHomeTopic.TYPE_TOPIC:
                item.buttonText = BangApplication.getInstance().getString(R.string.button_write_anonymous);
                break;
        }
        return item;
    }

}
