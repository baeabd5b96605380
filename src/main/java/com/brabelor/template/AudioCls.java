/*
 * Carries one song's metadata, its chart positions for this week and last week, several stream
 * links and a list of caller tune records, and makes the whole set parcelable. The link setters
 * escape spaces before storing, while readFromParcel assigns parcel values directly, so a rebuilt
 * object keeps the text exactly as it was written. writeToParcel and readFromParcel walk three
 * ints, ten strings and the list in one fixed order, so a new field must go in at the same spot in
 * both.
 */
package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AudioCls implements Parcelable {
	/**
	 * An object that is never given an id reports -1 rather than 0.
	 */
	int iId = -1;
	int iPosThisWeek = 0;
	int iPosLastWeek = 0;
	String strTitle;
	String strAlbum;
	String strArtist;
	String strComposer;
	String strSLink;
	String strTlink;
	String strDura;
	String strSLinkHigh;
	String strSLinkMid;
	String strSLinkLow;
	/**
	 * The elements are CallerTuneCls objects; they are written into the parcel with the rest of
	 * the record and read back with that class's loader.
	 */
	ArrayList<CallerTuneCls> alCallerTuneCls;
	/** 1 while this song plays */
	int iAudioPlayingStatus = 0;

	public AudioCls() {

	}

	public int getAudioPlayingStatus() {
		return iAudioPlayingStatus;
	}

	public ArrayList<CallerTuneCls> getAlCallerTuneCls() {
		return alCallerTuneCls;
	}

	public void setAlCallerTuneCls(ArrayList<CallerTuneCls> alCallerTuneCls) {
		this.alCallerTuneCls = alCallerTuneCls;
	}

	public AudioCls(Parcel source) {
		readFromParcel(source);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public AudioCls createFromParcel(Parcel in) {
			return new AudioCls(in);
		}

		public AudioCls[] newArray(int size) {
			return new AudioCls[size];
		}
	};

	public int getiId() {
		return iId;
	}

	public void setiId(int iId) {
		this.iId = iId;
	}

	public int getiPosThisWeek() {
		return iPosThisWeek;
	}

	public void setiPosThisWeek(int iPosThisWeek) {
		this.iPosThisWeek = iPosThisWeek;
	}

	public int getiPosLastWeek() {
		return iPosLastWeek;
	}

	public void setiPosLastWeek(int iPosLastWeek) {
		this.iPosLastWeek = iPosLastWeek;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrAlbum() {
		return strAlbum;
	}

	public void setStrAlbum(String strAlbum) {
		this.strAlbum = strAlbum;
	}

	public String getStrArtist() {
		return strArtist;
	}

	public void setStrArtist(String strArtist) {
		this.strArtist = strArtist;
	}

	public String getStrComposer() {
		return strComposer;
	}

	public void setStrComposer(String strComposer) {
		this.strComposer = strComposer;
	}

	public String getStrSLink() {
		return strSLink;
	}

	public String getStrSLinkHigh() {
		return strSLinkHigh;
	}

	public void setStrSLinkHigh(String strSLinkHigh) {
		// The high, mid and low links and strSLink are all escaped the same way: each space
		// becomes %20, so "Track 01.mp3" is stored as "Track%2001.mp3".
		this.strSLinkHigh = strSLinkHigh.replace(" ", "%20");
	}

	public String getStrSLinkMid() {
		return strSLinkMid;
	}

	public void setStrSLinkMid(String strSLinkMid) {
		this.strSLinkMid = strSLinkMid.replace(" ", "%20");
	}

	public String getStrSLinkLow() {
		return strSLinkLow;
	}

	public void setStrSLinkLow(String strSLinkLow) {
		this.strSLinkLow = strSLinkLow.replace(" ", "%20");
	}

	public void setStrSLink(String strSLink) {
		this.strSLink = strSLink.replace(" ", "%20");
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

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * iAudioPlayingStatus is neither read nor written here, so an object rebuilt from a parcel
	 * reports 0 whatever the sender held.
	 */
	private void readFromParcel(Parcel source) {
		iId = source.readInt();
		iPosThisWeek = source.readInt();
		iPosLastWeek = source.readInt();
		strTitle = source.readString();
		strAlbum = source.readString();
		strArtist = source.readString();
		strComposer = source.readString();
		strSLink = source.readString();
		strTlink = source.readString();
		strDura = source.readString();
		strSLinkHigh = source.readString();
		strSLinkMid = source.readString();
		strSLinkLow = source.readString();
		// readArrayList needs a class loader that can find CallerTuneCls so that each Parcelable
		// element is recreated through its CREATOR; a list written as null comes back as null.
		alCallerTuneCls = source.readArrayList(CallerTuneCls.class
				.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(iId);
		dest.writeInt(iPosThisWeek);
		dest.writeInt(iPosLastWeek);
		dest.writeString(strTitle);
		dest.writeString(strAlbum);
		dest.writeString(strArtist);
		dest.writeString(strComposer);
		dest.writeString(strSLink);
		dest.writeString(strTlink);
		dest.writeString(strDura);
		dest.writeString(strSLinkHigh);
		dest.writeString(strSLinkMid);
		dest.writeString(strSLinkLow);
		// writeList tags each element by type, so every CallerTuneCls item is flattened by its own
		// writeToParcel.
		dest.writeList(alCallerTuneCls);
	}
}
