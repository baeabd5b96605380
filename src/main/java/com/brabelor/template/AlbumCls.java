/*
 * Holds one album's id, title, category and two link strings, and lets Android flatten the record
 * into a Parcel and rebuild it through CREATOR. writeToParcel and readFromParcel must handle the
 * fields in the same order: an int, then four strings.
 */
package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumCls implements Parcelable {
	String strTitle;
	String strTlink;
	String strCategory;
	String strXlink;

	public String getStrXlink() {
		return strXlink;
	}

	public void setStrXlink(String strXlink) {
		this.strXlink = strXlink;
	}

	public String getStrCategory() {
		return strCategory;
	}

	public void setStrCategory(String strCategory) {
		this.strCategory = strCategory;
	}

	int iId;

	public AlbumCls(Parcel source) {
		readFromParcel(source);
	}

	public AlbumCls() {

	}
	/**
	 * Android looks this static field up by name when rebuilding objects; createFromParcel hands
	 * the Parcel to the constructor, which reads the fields back.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public AlbumCls createFromParcel(Parcel in) {
			return new AlbumCls(in);
		}

		public AlbumCls[] newArray(int size) {
			return new AlbumCls[size];
		}
	};

	public int getiId() {
		return iId;
	}

	public void setiId(int iId) {
		this.iId = iId;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrTlink() {
		return strTlink;
	}

	public void setStrTlink(String strTlink) {
		// Only spaces are escaped, so "new hits.jpg" becomes "new%20hits.jpg"; all other
		// characters are stored as given.
		this.strTlink = strTlink.replace(" ", "%20");
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	private void readFromParcel(Parcel source) {
		iId = source.readInt();
		strTitle = source.readString();
		strTlink = source.readString();
		strCategory = source.readString();
		strXlink = source.readString();

	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(iId);
		dest.writeString(strTitle);
		dest.writeString(strTlink);
		dest.writeString(strCategory);
		dest.writeString(strXlink);
	}

}
