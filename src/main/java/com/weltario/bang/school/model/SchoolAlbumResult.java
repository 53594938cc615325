/*
 * Maps an album response whose "res" object lists photos along with a forum id and a thread id.
 * Each photo builds image URLs from a forum id the caller passes in and its own file id. Each
 * photo also implements Parcelable, so it can be passed between Android components.
 */
package com.weltario.bang.school.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltario.bang.model.Result;
import com.weltario.bang.util.ImageUrlHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SchoolAlbumResult extends Result {
	@SerializedName("res")
	public SchoolAlbumResResult result;

	/**
	 * The photo list starts empty, so a reply without "list" gives no photos instead of null.
	 */
	public static class SchoolAlbumResResult {
		@SerializedName("list")
		public List<SchoolAlbumPhoto> photos = new ArrayList();
		@SerializedName("fid")
		public int forumId;
		@SerializedName("tid")
		public long threadId;
	}

	public static class SchoolAlbumPhoto implements Parcelable {
		/**
		 * Android rebuilds photos from a Parcel through CREATOR.
		 */
		public static final Creator<SchoolAlbumPhoto> CREATOR = new Creator<SchoolAlbumPhoto>() {
			@Override
			public SchoolAlbumPhoto createFromParcel(Parcel in) {
				return new SchoolAlbumPhoto(in);
			}

			@Override
			public SchoolAlbumPhoto[] newArray(int size) {
				return new SchoolAlbumPhoto[size];
			}
		};

		@SerializedName("pid")
		public long replyFloorId;
		@SerializedName("aid")
		public long fileId;
		@SerializedName("authorid")
		public int authorId;
		public String dateline;
		public String dateline2;
		public String attachment;
		public String filename;
		public int filesize;
		public int readperm;
		public int price;
		public int width;
		public int height;
		public String message;
		public String author;
		public int ifpraise;
		public int praisenum;
		public String photoUrlorId;

		/**
		 * Integer math truncates: an 800x600 photo asked for at width 400 gives 600*400/800 = 300.
		 * The stored width must be non-zero, because it is the divisor.
		 */
		public String getPhotoUrl(long forumId, int width) {
			// scale the height to keep the photo's aspect ratio
			int height = this.height * width / this.width;
			return ImageUrlHelper.formatRangeWithStyle(forumId, fileId, width, height);
		}

		/**
		 * Full-size variant: no dimensions are passed, only the forum id and the file id.
		 */
		public String getOriginPhotoUrl(long forumId) {
			return ImageUrlHelper.formatRangeDefault(forumId, fileId);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order is a contract with the Parcel constructor, including dateline2
			// before dateline; moving a field on one side only shifts every later value.
			dest.writeLong(replyFloorId);
			dest.writeLong(fileId);
			dest.writeInt(authorId);
			dest.writeString(dateline2);
			dest.writeString(dateline);
			dest.writeString(attachment);
			dest.writeString(filename);
			dest.writeInt(filesize);
			dest.writeInt(readperm);
			dest.writeInt(price);
			dest.writeInt(width);
			dest.writeInt(height);
			dest.writeString(message);
			dest.writeString(author);
			dest.writeInt(ifpraise);
			dest.writeInt(praisenum);
			dest.writeString(photoUrlorId);
		}

		public SchoolAlbumPhoto() {
		}

		/**
		 * Must read in exactly writeToParcel's order and with the same types, long for the two
		 * ids.
		 */
		protected SchoolAlbumPhoto(Parcel in) {
			replyFloorId = in.readLong();
			fileId = in.readLong();
			authorId = in.readInt();
			dateline2 = in.readString();
			dateline = in.readString();
			attachment = in.readString();
			filename = in.readString();
			filesize = in.readInt();
			readperm = in.readInt();
			price = in.readInt();
			width = in.readInt();
			height = in.readInt();
			message = in.readString();
			author = in.readString();
			ifpraise = in.readInt();
			praisenum = in.readInt();
			photoUrlorId = in.readString();
		}
	}
}
