/*
 * Plain holder that SongListPagerAct reads. It gives the ids of the pager, the page layout with
 * its list, the row views, row colours and icons, and how many songs fill one page.
 */
package com.brabelor.entity;

/**
 * Filled by the app for SongListPagerAct: the pager, a page holding a list, the list's rows, and the
 * number of songs on one page.
 */
public class SongListPagerEntity {
	/** Screen layout and its pager */
	public int res_layout_song_pager_screen, res_id_viewPager;
	/** Header title of the screen */
	public String headerText;
	/** Back asks to exit the app instead of closing the screen */
	public boolean Exit_From_Here;
	/** Page layout and its list */
	public int res_layout_songs_pager_item, res_id_lstvwSongs;
	/** Row layout and its view ids */
	public int res_layout_songs_pager_list_item, res_id_txtvwSongTitle, res_id_txtvwSongArtist,
			res_id_progBarDownload, res_id_imgvwSongPlay, res_id_imgvwSongDownload,
			res_id_imgvwSongCancel, res_id_imgvwSongFavourite, res_id_imgvwSongRingtone;
	/**
	 * Title colours of a normal and a highlighted row.
	 */
	public int res_color_item_normal, res_color_item_highlight;
	/**
	 * Icons for the favourite state and the play button of a row.
	 */
	public int res_drawable_favourite_normal, res_drawable_favourite_selected, res_drawable_list_play;
	/**
	 * Switches for the row controls; each is false by default.
	 */
	public boolean Item_Play_Pause_Required, Item_Ringtone_Required, Favourite_Required,
			bShowAlbumName;
	/** Songs on one page */
	public int single_list_size;
}
