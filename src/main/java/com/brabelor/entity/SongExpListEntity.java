/*
 * Plain holder of the resource ids that SongExpListAct reads for its expandable list of songs.
 * Each song is a group row whose child row holds its controls. Unset fields keep Java defaults.
 */
package com.brabelor.entity;

/**
 * Filled by the app for SongExpListAct: the screen, its group and child rows, and the row colours.
 */
public class SongExpListEntity {
	public int res_layout_exp_song_screen, res_id_explstvwSongs;
	/** Group row (one per song) and its title */
	public int res_layout_exp_song_group_item, res_id_txtvwSongTitle;
	/** Child row (the song's controls) and its view ids */
	public int res_layout_exp_song_child_item, res_id_imgvwListPlayPause, res_id_imgvwItemDownload,
			res_id_imgvwDownloadCancel, res_id_progBarDownload, res_id_imgvwRingtone,
			res_id_imgvwCallertune;
	/**
	 * Play and pause icons shown on a child row.
	 */
	public int res_drawable_list_play, res_drawable_list_pause;
	/**
	 * Title colours of a normal and a highlighted row.
	 */
	public int res_color_item_normal, res_color_item_highlight;
	public boolean Exit_From_Here;
	public String headerText;
}
