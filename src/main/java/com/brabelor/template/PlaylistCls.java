/*
 * A plain holder for a playlist's long id and name; unlike the other records, it does not
 * implement Parcelable.
 */
package com.brabelor.template;

public class PlaylistCls {

	long iPlaylistID;

	public long getiPlaylistID() {
		return iPlaylistID;
	}

	public void setiPlaylistID(long iPlaylistID) {
		this.iPlaylistID = iPlaylistID;
	}

	public String getStrPlaylistName() {
		return strPlaylistName;
	}

	public void setStrPlaylistName(String strPlaylistName) {
		this.strPlaylistName = strPlaylistName;
	}

	String strPlaylistName;

}
