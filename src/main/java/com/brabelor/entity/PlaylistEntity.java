/*
 * Plain holder of the layout, list and row ids and the header text that PlaylistAct reads.
 */
package com.brabelor.entity;

/**
 * Filled by the app for PlaylistAct: its layout, list and header text.
 */
public class PlaylistEntity {
	public int res_layout_playlist_screen, res_id_lstvwPlaylist;
	/** Row layout and the text view showing the playlist's name */
	public int res_layout_playlist_item, res_id_txtvwPlaylistName;
	public String headerText;
}
