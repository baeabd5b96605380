/*
 * Describes one entry in a list of other apps: an id, a name, an app link and a thumbnail link. It
 * supports Parcelable so entries can pass between Android components. Unlike the media classes,
 * its setters store links exactly as given, without escaping spaces.
 */
package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

public class MoreAppsCls implements Parcelable {
	int iId;
	String strAppName;
	String strAppLink;
	String strThumbLink;

	public String getStrThumbLink() {
		return strThumbLink;
	}

	public void setStrThumbLink(String strThumbLink) {
		this.strThumbLink = strThumbLink;
	}

	public MoreAppsCls(Parcel source) {
		readFromParcel(source);
	}

	public MoreAppsCls() {

	}


	/**
	 * Reads an int and then three strings, the same order writeToParcel uses, so the two methods
	 * must change together.
	 */
	private void readFromParcel(Parcel source) {
		iId = source.readInt();
		strAppName = source.readString();
		strAppLink = source.readString();
		strThumbLink = source.readString();
	}

	public int getiId() {
		return iId;
	}

	public void setiId(int iId) {
		this.iId = iId;
	}

	public String getStrAppName() {
		return strAppName;
	}

	public void setStrAppName(String strAppName) {
		this.strAppName = strAppName;
	}

	public String getStrAppLink() {
		return strAppLink;
	}

	public void setStrAppLink(String strAppLink) {
		this.strAppLink = strAppLink;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public MoreAppsCls createFromParcel(Parcel in) {
			return new MoreAppsCls(in);
		}

		public MoreAppsCls[] newArray(int size) {
			return new MoreAppsCls[size];
		}
	};

	/**
	 * 0 means the flattened data holds no file descriptors.
	 */
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iId);
		dest.writeString(strAppName);
		dest.writeString(strAppLink);
		dest.writeString(strThumbLink);
	}

}
