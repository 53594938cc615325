/*
 * Carries the poll attached to a thread as Gson maps it from JSON, with each choice held in a
 * nested PollOption. getAllPolls sums the option votes, isCheckBox tests the option type string,
 * and ifVote turns the int flag into a boolean. Parceling writes the leading scalar fields, then
 * the option list, then the remaining fields, and the Parcel constructor repeats that exact order.
 */
package com.zentania.android.thread.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ThreadPollData implements Parcelable {

  public int multiple;

  public int maxchoices;

  public int voters;

  public long expiration;

  public int visible;

  public String optiontype;

  @SerializedName("polloptions")
  public List<PollOption> pollOptions;

  public int ifvote;

  public String useroptions;

  public int seeresult;

  public long retimes;

  /**
   * Recomputed on every call by adding each option's votes; for example, options with 3, 5 and 0
   * votes give 8. The result is independent of the voters field.
   */
  public int getAllPolls() {
    int count = 0;
    for (PollOption option : pollOptions) {
      count += option.votes;
    }
    return count;
  }

  /**
   * Compares case-sensitively against the literal "checkbox", so a value such as "Checkbox"
   * returns false.
   */
  public boolean isCheckBox() {
    return this.optiontype.equals("checkbox");
  }

  /**
   * Only the value 1 counts as having voted; 0, 2 or any other number returns false.
   */
  public boolean ifVote() {
    return ifvote == 1;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.multiple);
    dest.writeInt(this.maxchoices);
    dest.writeInt(this.voters);
    dest.writeLong(this.expiration);
    dest.writeInt(this.visible);
    dest.writeString(this.optiontype);
    dest.writeList(this.pollOptions);
    dest.writeInt(this.ifvote);
    dest.writeString(this.useroptions);
    dest.writeInt(this.seeresult);
    dest.writeLong(this.retimes);
  }

  public ThreadPollData() {
  }

  protected ThreadPollData(Parcel in) {
    this.multiple = in.readInt();
    this.maxchoices = in.readInt();
    this.voters = in.readInt();
    this.expiration = in.readLong();
    this.visible = in.readInt();
    this.optiontype = in.readString();
    // readList only appends, so the list is created first. After unparceling, pollOptions is
    // therefore a list that getAllPolls can iterate.
    this.pollOptions = new ArrayList<PollOption>();
    in.readList(this.pollOptions, PollOption.class.getClassLoader());
    this.ifvote = in.readInt();
    this.useroptions = in.readString();
    this.seeresult = in.readInt();
    this.retimes = in.readLong();
  }

  public static final Parcelable.Creator<ThreadPollData> CREATOR = new Parcelable.Creator<ThreadPollData>() {
    @Override
    public ThreadPollData createFromParcel(Parcel source) {
      return new ThreadPollData(source);
    }

    @Override
    public ThreadPollData[] newArray(int size) {
      return new ThreadPollData[size];
    }
  };

  /**
   * One poll choice holding its id, label text and vote count, parceled as a long, a string and an
   * int in that order.
   */
  public static class PollOption implements Parcelable {
    public long polloptionid;

    public String polloption;

    public int votes;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.polloptionid);
      dest.writeString(this.polloption);
      dest.writeInt(this.votes);
    }

    public PollOption() {
    }

    protected PollOption(Parcel in) {
      this.polloptionid = in.readLong();
      this.polloption = in.readString();
      this.votes = in.readInt();
    }

    public static final Parcelable.Creator<PollOption> CREATOR = new Parcelable.Creator<PollOption>() {
      @Override
      public PollOption createFromParcel(Parcel source) {
        return new PollOption(source);
      }

      @Override
      public PollOption[] newArray(int size) {
        return new PollOption[size];
      }
    };
  }
}
