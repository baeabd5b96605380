/*
 * Plain holder of the screen and row layout ids, view ids and switches that VideoListAct reads.
 */
package com.brabelor.entity;

/**
 * Filled by the app for VideoListAct: the screen, the video row and its view ids.
 */
public class VideoListEntity {
	public int videolistLayoutid, lstvwVideoid;
	/** Row layout and its view ids */
	public int videoItemLayoutid, txtvwTitleid, txtvwArtistid, imgvwThumbid, framelayParentid,
			progBarVideoDownloadID, txtvwDownloadPercentID, res_id_imgvwItemDownload,
			res_id_imgvwDownloadCancel, res_id_imgvwVideoShare, res_id_list_play;
	/** Thumbnail shown while a video's own one is not loaded */
	public int res_drawable_appicon;
	/**
	 * Switches for sharing, album names, exiting on back and ads; each is false by default.
	 */
	public boolean Video_Share_Required, bShowAlbumName, Exit_From_Here, showAdOnActivityLaunch;
	public String headerText;
}
