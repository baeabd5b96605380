/*
 * Plain holder that SongListAct and RingtoneAct read. It gives the screen and row layouts, view
 * ids, row colours and icons, and switches for each row control and for ads. Unset ints stay 0 and
 * unset switches false, which leaves the matching feature off.
 */
package com.brabelor.entity;

import android.graphics.Typeface;

/**
 * Filled by the app for SongListAct and RingtoneAct: screen and row layouts, view ids, row colours
 * and icons, and which row controls are shown.
 */
public class SongListEntity {
	public int res_layout_song_screen, res_id_lstvwSongs, res_id_admob_banner;
	/** Row layout and its view ids */
	public int res_layout_song_list_item, res_id_txtvwSongTitle, res_id_txtvwSongArtist,
			res_id_progBarDownload, res_id_frmlaySongListItem, res_id_imgvwListPlayPauseID,
			res_id_imgvwRingtone, res_id_favourite_icon, res_id_imgvwSongShare,
			res_id_imgvwItemDownloadID, res_id_imgvwDownloadCancel;
	/** Title colours of a normal and of the playing row */
	public int res_color_item_normal, res_color_item_highlight;
	/**
	 * Icons for the favourite state and the play/pause button of a row.
	 */
	public int res_drawable_favourite_normal, res_drawable_favourite_selected,
			res_drawable_list_play, res_drawable_list_pause;

	/**
	 * Switches for row controls and ads; each is false by default.
	 */
	public boolean Item_Play_Pause_Required, Item_Ringtone_Required, Favourite_Required,
			Song_Share_Required, Item_Download_Required, bShowAlbumName, Typeface_Required,
			Exit_From_Here, showAdOnActivityLaunch, showAdOnSongListItemClicked, adMobAdRequired,
			inMobiAdRequired;
	public Typeface typeface;
	public String headerText;
}
