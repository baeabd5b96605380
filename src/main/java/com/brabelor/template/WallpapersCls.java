/*
 * Holds one wallpaper's id, full link and thumbnail link, and makes the record parcelable.
 * writeToParcel and readFromParcel handle an int and then two strings in the same order.
 */
package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpapersCls implements Parcelable {
	int iId;
	String strWLink;
	String strTLink;

	public WallpapersCls(Parcel source) {
		readFromParcel(source);
	}

	public WallpapersCls() {

	}

	/**
	 * Assigns the fields directly rather than through the setters, so the parceled text is kept
	 * exactly as written.
	 */
	private void readFromParcel(Parcel source) {
		iId = source.readInt();
		strWLink = source.readString();
		strTLink = source.readString();

	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public WallpapersCls createFromParcel(Parcel in) {
			return new WallpapersCls(in);
		}

		public WallpapersCls[] newArray(int size) {
			return new WallpapersCls[size];
		}
	};

	public int getiId() {
		return iId;
	}

	public void setiId(int iId) {
		this.iId = iId;
	}

	public String getStrWLink() {
		return strWLink;
	}

	public void setStrWLink(String strWLink) {
		// A null link is stored as null; otherwise each space becomes %20, so "sky blue.jpg"
		// becomes "sky%20blue.jpg". setStrTLink below does the same.
		this.strWLink = strWLink != null ? strWLink.replace(" ", "%20")
				: strWLink;
	}

	public String getStrTLink() {
		return strTLink;
	}

	public void setStrTLink(String strTLink) {
		this.strTLink = strTLink != null ? strTLink.replace(" ", "%20")
				: strTLink;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iId);
		dest.writeString(strWLink);
		dest.writeString(strTLink);
	}

}
