/*
 * Holds a chat message payload parsed by Gson, with extra read from the JSON key extcon, and lets
 * it pass between Android components as a Parcelable. makeSendMessageBody builds an outgoing body
 * under a fresh random id, and equality and hashing rest on that id alone. The type and subType
 * strings are mapped to ChatMessageType and ChatMessageSubType enums, which decide whether an
 * incoming message adds to the unread count.
 */
package com.weltario.bang.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weltario.bang.chat.bean.ChatMessageSubType;
import com.weltario.bang.chat.bean.ChatMessageType;
import com.weltario.bang.util.CommonUtil;
import com.google.gson.annotations.SerializedName;

/**
 * 用户gson解析的数据
 */
public class XmppMessageBody implements Parcelable{
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_GIF = "gif";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_RICHSYSTEM = "richSystem";
	public static final String TYPE_UNKNOWN = "unknown";
    public static final String TYPE_VIDEO = "video";
    
    public String id;
    /**
     * These defaults are set by the no-argument constructor, so they stay in place when the parsed
     * JSON lacks the type or content key.
     */
    public String type = TYPE_TEXT;
    public String content = "";
    public int duration;
    public int imgWidth;
    public int imgHeight;
    public String name; // 用户的id
    public String nickname; //用户名
	public String subType; 
    public String level;
    public long timestamp;
    public int idCard;
    public String pk;
  	@SerializedName("extcon")
	public String extra;
    
    public XmppMessageBody() {
    }
    
	/**
	 * Height comes before width in the parameters. subType, timestamp, pk and extra keep their
	 * defaults on an outgoing body.
	 */
	public static XmppMessageBody makeSendMessageBody(String type, String content, String selfUid, String selfName, int selfIdCard, String level, int imgH, int imgW, int duration) {
		XmppMessageBody body = new XmppMessageBody();
		body.id = CommonUtil.randomUuid();
		body.type = type;
		body.content = content;		
		body.name = selfUid;	
		body.nickname = selfName;	
		body.imgWidth = imgW;
		body.imgHeight = imgH;
		body.duration = duration;
		//我自己的属性
		body.level = level;
		body.idCard = selfIdCard;
		return body;
	}
    
    @Override
	public boolean equals(Object o) {
		if (null != o
				&& (o instanceof XmppMessageBody || o == this)) {
			// Only ids are compared, so two bodies with the same id but different content count as
			// equal.
			return ((XmppMessageBody) o).id.equals(id);
		}
		return false;
	}
    
	@Override
	public int hashCode() {
		// String.valueOf turns a null id into the text null, so hashing never throws and all
		// bodies without an id share one hash.
		return String.valueOf(id).hashCode();
	}
    
    /*
     * 收到这类消息，是否需要需要更新unread消息数
     * */
    public boolean isNeedUpdateUnRead(){
        // A rich system message counts only when its subtype is GROUP_RED_ENVELOPE; image, audio,
        // gif and text count; any other type does not.
        ChatMessageType typeE = ChatMessageType.getType(type);
        ChatMessageSubType subTypeE = null;
    	switch (typeE) {
		case RICHSYSTEM:
			subTypeE = ChatMessageSubType.getType(subType);
			switch (subTypeE) {
			case GROUP_RED_ENVELOPE: 
				return true;
			default:
				return false;
			}
    	case IMAGE:
		case AUDIO:
		case GIF:
		case TEXT:
			return true;
		default:
			break;
		}
    	return false;
    }
    
    public ChatMessageSubType getSubType(){
    	return ChatMessageSubType.getType(subType);
    }
    
	public ChatMessageType getType(){
		return ChatMessageType.getType(type);
	}
	
	public String getShowName(){
		return TextUtils.isEmpty(nickname) ? name : nickname;
	}
	
	/**
	 * Fields are read in exactly the order writeToParcel writes them; a field added in one place
	 * must be added at the same position in the other.
	 */
	protected XmppMessageBody(Parcel in) {
		   id = in.readString();
		   type = in.readString();
		   duration = in.readInt();
		   imgWidth = in.readInt();
		   imgHeight = in.readInt();
		   content = in.readString();
		   name = in.readString();
		   nickname = in.readString();
		   extra = in.readString();
		   subType = in.readString();
		   level = in.readString();
		   timestamp = in.readLong();
		   idCard = in.readInt();
		   pk = in.readString();
    }

	@Override
    public int describeContents() {
        return 0;
    }

	@Override
    public void writeToParcel(Parcel dest, int flags) {
		// The order here mirrors the Parcel constructor, for example duration, then imgWidth, then
		// imgHeight, all as ints.
		dest.writeString(id);
		dest.writeString(type);
		dest.writeInt(duration);
		dest.writeInt(imgWidth);
		dest.writeInt(imgHeight);
		dest.writeString(content);
		dest.writeString(name);
		dest.writeString(nickname);
		dest.writeString(extra);
		dest.writeString(subType);
		dest.writeString(level);
		dest.writeLong(timestamp);
		dest.writeInt(idCard);
		dest.writeString(pk);
           
    }

	/**
	 * Android uses this static CREATOR to rebuild bodies, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<XmppMessageBody> CREATOR = new Parcelable.Creator<XmppMessageBody>() {
            @Override
            public XmppMessageBody createFromParcel(Parcel in) {
                return new XmppMessageBody(in);
            }

            @Override
            public XmppMessageBody[] newArray(int size) {
                return new XmppMessageBody[size];
            }
    };
}
