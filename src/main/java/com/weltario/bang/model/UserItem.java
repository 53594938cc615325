/*
 * Describes a user as returned by login or profile queries, with public fields filled by Gson,
 * some mapped from other JSON keys via SerializedName. Small helpers derive login state,
 * availability, completeness and role from those fields. The object travels between components as
 * a Parcelable and can also be stored through Java serialization. The static gold helpers read and
 * change the application's current user, save it through AppPreferences and post a PushEvent on
 * the EventBus. Parcel writes and reads follow one fixed field order that both sides must keep.
 */
package com.weltario.bang.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.util.AppPreferences;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.util.ApiUrls;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * 功能：表示用户信息，登陆或查询用户信息时返回
 */
public class UserItem implements Parcelable, Serializable {

	public static final String NAME = "UserItem";

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long	serialVersionUID	= -6429589667658061749L;

    /**
     * Defaults to "0", which isAvailable treats as no user, so a freshly constructed instance is
     * unavailable.
     */
    public String uid = "0";      //用户ID
	public String email;      //邮箱
	public String uname;     //用户名
	public long	regtime;    //注册时间
	public String subcity;
	public String grade;        //所属年级
	public String nextgrade;   //预升年级
	public int jzbsite;        //是否是学校分站
	public String appmenu;    //导航标题
	public int follow;   //关注度
	public int  fans;        //粉丝数
	public int state;
	public int ismob = 0;
	public int follow_state;   //当前用户与访问用户之间的关注关系
	public int signin;
	@SerializedName("yesterday_signin")
	public int signinlast;
	public int vipscore;           //金币的数量
	public int vipgrade;
	/**
	 * Defaults to 1, which isLogin reads as guest; any other value counts as logged in.
	 */
	public int isyouke = 1;      // 是否是游客
	public int isavatar = 0;   //用户是否设置了头像  0 未设置
	public  String api_key;      //用来鉴别用户身份的安全码
	public  String address = "";
	public String mobile;
	public int isjzb;
	public int vtype;              // 对应 UserIdentity 的序号
	@SerializedName("vtype2")
	public String vtype_particular;
	public String helpnum;
	public String getpraise;
	public int signum;
	public int signcontinue;
	public int selfindex;
	public int threadnum;
	public  int collnum;
	public 	Vintro vintro ;
	public int isShowSchool;

	/**
	 * Rejects a null or empty uid as well as the placeholder "0".
	 */
	public boolean isAvailable(){
		return !TextUtils.isEmpty(uid) && !"0".equals(uid);
	}

    /** 用户信息是否完善：已绑定手机且填写了地区和年级 */
    public boolean isInfoComplete(){
        return ismob != 0 && !TextUtils.isEmpty(subcity) && !TextUtils.isEmpty(grade);
    }

    @SuppressLint("DefaultLocale")
    public String getAvatarUrlById(int sizeOfPixels) {
        return ApiUrls.avatarUrlByUid(uid, sizeOfPixels);
    }

	/**
	 * Writes the default title back into appmenu when it is null or empty, so later direct reads
	 * of the field also see the default.
	 */
	public String getNavigationTitle(){
        if (TextUtils.isEmpty(appmenu)) {
            appmenu = "关注";
        }
        return appmenu;
    }

	public boolean isLogin(){
		return isyouke != 1;
	}

	/**
	 * Nested role description; its parcel order is role, sub_role, intro in both directions.
	 */
	public static class Vintro implements Parcelable, Serializable {
		public String role;
		public String sub_role;
		public String intro;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.role);
			dest.writeString(this.sub_role);
			dest.writeString(this.intro);
		}

		public Vintro() {
		}

		protected Vintro(Parcel in) {
			this.role = in.readString();
			this.sub_role = in.readString();
			this.intro = in.readString();
		}

		public static final Creator<Vintro> CREATOR = new Creator<Vintro>() {
			@Override
			public Vintro createFromParcel(Parcel source) {
				return new Vintro(source);
			}

			@Override
			public Vintro[] newArray(int size) {
				return new Vintro[size];
			}
		};
	}


	public enum  UserIdentity{
		UNKNOWN, EXPERT, DOYEN, TEACHER
	}

	/**
	 * Uses vtype as an index into UserIdentity's declaration order: 0 UNKNOWN, 1 EXPERT, 2 DOYEN,
	 * 3 TEACHER. A value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	public UserIdentity getUserRole() {
		return UserIdentity.values()[vtype];
	}

    public boolean isExpert(){
		return getUserRole() == UserIdentity.EXPERT;
	}

	/** 用来标记是否是游客登录 */
	public static final int FLAG_YOUKE = 1;

	public UserItem() {
	}

	/**
	 * 加减金币结果处理
	 * @param need 金币变化量
	 */
	public static void handleGoldNumChange(int need) {
		// Pass a negative need to spend gold; for example, vipscore 30 with need -10 leaves 20.
		// The in-memory current user changes first and is then saved so the score persists. Only
		// after that is the event posted, and it carries the delta rather than the new total.
		final UserItem ui = BangApplication.getInstance().getCurrentUser();
		ui.vipscore += need;
		AppPreferences.getInstance(BangApplication.getInstance()).setUser(ui);
		EventBus.getDefault().post(new PushEvent(PushEvent.EventType.USER_INGOT_CHANGE_EVENT, need));
	}

	/**
	 * 判断金币是否足够
	 */
	public static boolean isGoldEnough(int expect) {
		// The comparison is inclusive: with vipscore 50, an expect of 50 returns true and 51
		// returns false.
		final UserItem ui = BangApplication.getInstance().getCurrentUser();
		return ui.vipscore >= expect;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format. The Parcel constructor must read the same types in the
		// same sequence, so a new field goes at the same position in both.
		dest.writeString(this.uid);
		dest.writeString(this.email);
		dest.writeString(this.uname);
		dest.writeLong(this.regtime);
		dest.writeString(this.subcity);
		dest.writeString(this.grade);
		dest.writeString(this.nextgrade);
		dest.writeInt(this.jzbsite);
		dest.writeString(this.appmenu);
		dest.writeInt(this.follow);
		dest.writeInt(this.fans);
		dest.writeInt(this.state);
		dest.writeInt(this.ismob);
		dest.writeInt(this.follow_state);
		dest.writeInt(this.signin);
		dest.writeInt(this.signinlast);
		dest.writeInt(this.vipscore);
		dest.writeInt(this.vipgrade);
		dest.writeInt(this.isyouke);
		dest.writeInt(this.isavatar);
		dest.writeString(this.api_key);
		dest.writeString(this.address);
		dest.writeString(this.mobile);
		dest.writeInt(this.isjzb);
		dest.writeInt(this.vtype);
		dest.writeString(this.vtype_particular);
		dest.writeString(this.helpnum);
		dest.writeString(this.getpraise);
		dest.writeInt(this.signum);
		dest.writeInt(this.signcontinue);
		dest.writeInt(this.selfindex);
		dest.writeInt(this.threadnum);
		dest.writeInt(this.collnum);
		// Passes the flags through; a null vintro is allowed and comes back as null.
		dest.writeParcelable(this.vintro, flags);
		dest.writeInt(this.isShowSchool);
	}

	protected UserItem(Parcel in) {
		this.uid = in.readString();
		this.email = in.readString();
		this.uname = in.readString();
		this.regtime = in.readLong();
		this.subcity = in.readString();
		this.grade = in.readString();
		this.nextgrade = in.readString();
		this.jzbsite = in.readInt();
		this.appmenu = in.readString();
		this.follow = in.readInt();
		this.fans = in.readInt();
		this.state = in.readInt();
		this.ismob = in.readInt();
		this.follow_state = in.readInt();
		this.signin = in.readInt();
		this.signinlast = in.readInt();
		this.vipscore = in.readInt();
		this.vipgrade = in.readInt();
		this.isyouke = in.readInt();
		this.isavatar = in.readInt();
		this.api_key = in.readString();
		this.address = in.readString();
		this.mobile = in.readString();
		this.isjzb = in.readInt();
		this.vtype = in.readInt();
		this.vtype_particular = in.readString();
		this.helpnum = in.readString();
		this.getpraise = in.readString();
		this.signum = in.readInt();
		this.signcontinue = in.readInt();
		this.selfindex = in.readInt();
		this.threadnum = in.readInt();
		this.collnum = in.readInt();
		// Uses Vintro's class loader so the nested Parcelable class can be resolved when
		// unparcelling.
		this.vintro = in.readParcelable(Vintro.class.getClassLoader());
		this.isShowSchool = in.readInt();
	}

	public static final Creator<UserItem> CREATOR = new Creator<UserItem>() {
		@Override
		public UserItem createFromParcel(Parcel source) {
			return new UserItem(source);
		}

		@Override
		public UserItem[] newArray(int size) {
			return new UserItem[size];
		}
	};
}
