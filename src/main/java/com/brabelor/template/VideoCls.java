/*
 * Holds one video's id, title, artist, album, duration and links, plus a flag and a string that
 * mark playback options, and makes the record parcelable. The video and thumbnail setters replace
 * spaces with %20 before storing, while values read from a parcel are taken exactly as they were
 * written. The boolean travels as a boxed Boolean through writeValue and readValue.
 */
package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCls implements Parcelable {
	int iId;
	String strTitle;
	String strArtist;
	String strVLink;
	String strTlink;
	String strDura;
	String strAlbum;
	String strYLink;
	boolean isYLink = false;
	/** "Y" when the whole video may be played */
	String strIsFullVideo;

	public VideoCls() {

	}

	public VideoCls(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Android finds this field by name; createFromParcel passes the Parcel to the constructor,
	 * which calls readFromParcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public VideoCls createFromParcel(Parcel in) {
			return new VideoCls(in);
		}

		public VideoCls[] newArray(int size) {
			return new VideoCls[size];
		}
	};

	/**
	 * Order must match writeToParcel: the id, seven strings, the flag, then strIsFullVideo.
	 * strYLink comes before isYLink on both sides.
	 */
	private void readFromParcel(Parcel source) {
		iId = source.readInt();
		strTitle = source.readString();
		strArtist = source.readString();
		strVLink = source.readString();
		strTlink = source.readString();
		strDura = source.readString();
		strAlbum = source.readString();
		strYLink = source.readString();
		// readValue returns an Object. The cast and unboxing work here because writeToParcel
		// always writes the primitive, which autoboxes to a non-null Boolean.
		isYLink = (Boolean) source.readValue(Boolean.class.getClassLoader());
		strIsFullVideo = source.readString();
	}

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

	public String getStrArtist() {
		return strArtist;
	}

	public void setStrArtist(String strArtist) {
		this.strArtist = strArtist;
	}

	public String getStrVLink() {
		return strVLink;
	}

	public void setStrVLink(String strVLink) {
		// Only spaces change, so "clip one.mp4" is stored as "clip%20one.mp4".
		this.strVLink = strVLink.replace(" ", "%20");
	}

	public String getStrTlink() {
		return strTlink;
	}

	public void setStrTlink(String strTlink) {
		this.strTlink = strTlink.replace(" ", "%20");
	}

	public String getStrDura() {
		return strDura;
	}

	public void setStrDura(String strDura) {
		this.strDura = strDura;
	}

	public String getStrIsFullVideo() {
		return strIsFullVideo;
	}

	/**
	 * The value is not checked, so any string, null included, is kept as passed.
	 */
	public void setStrIsFullVideo(String strIsFullVideo) {
		this.strIsFullVideo = strIsFullVideo;
	}

	public String getStrAlbum() {
		return strAlbum;
	}

	public void setStrAlbum(String strAlbum) {
		this.strAlbum = strAlbum;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iId);
		dest.writeString(strTitle);
		dest.writeString(strArtist);
		dest.writeString(strVLink);
		dest.writeString(strTlink);
		dest.writeString(strDura);
		dest.writeString(strAlbum);
		dest.writeString(strYLink);
		dest.writeValue(isYLink);
		dest.writeString(strIsFullVideo);
	}

}
