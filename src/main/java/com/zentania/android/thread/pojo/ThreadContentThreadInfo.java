/*
 * Holds the thread-level metadata that Gson fills from the JSON keys named in the SerializedName
 * annotations, and moves it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor work as a pair. The write method emits the eight fields in one fixed order
 * and the protected constructor reads them back in that same order. That shared order is the only
 * thing linking the two, since a Parcel carries no field names.
 */
package com.zentania.android.thread.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ThreadContentThreadInfo implements Parcelable {

  /**
   * Known values for specialType. Any other number Gson receives is stored as is and has no
   * constant here.
   */
  public static final int TYPE_VOTE = 1;
  public static final int TYPE_ACTIVITY = 4;

  @SerializedName("name")
  public String forumName;

  @SerializedName("replies")
  public int replyNumber;

  @SerializedName("attachment")
  public int attachFlag;

  /**
   * Thread type, e.g. {@link #TYPE_VOTE} or {@link #TYPE_ACTIVITY}
   */
  @SerializedName("special")
  public int specialType;

  @SerializedName("collid")
  public long collectId;

  public String subject;

  @SerializedName("closed")
  public int survivalStatus;

  @SerializedName("cityname")
  public String city;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.subject);
    dest.writeString(this.forumName);
    dest.writeString(this.city);
    dest.writeInt(this.replyNumber);
    dest.writeInt(this.attachFlag);
    dest.writeInt(this.specialType);
    dest.writeLong(this.collectId);
    dest.writeInt(this.survivalStatus);
  }

  public ThreadContentThreadInfo() {
  }

  /**
   * Must read in exactly the sequence writeToParcel wrote, including the long for collectId
   * between the int reads.
   */
  protected ThreadContentThreadInfo(Parcel in) {
    this.subject = in.readString();
    this.forumName = in.readString();
    this.city = in.readString();
    this.replyNumber = in.readInt();
    this.attachFlag = in.readInt();
    this.specialType = in.readInt();
    this.collectId = in.readLong();
    this.survivalStatus = in.readInt();
  }

  public static final Creator<ThreadContentThreadInfo> CREATOR = new Creator<ThreadContentThreadInfo>() {
    @Override
    public ThreadContentThreadInfo createFromParcel(Parcel source) {
      return new ThreadContentThreadInfo(source);
    }

    @Override
    public ThreadContentThreadInfo[] newArray(int size) {
      return new ThreadContentThreadInfo[size];
    }
  };
}
