/*
 * Shows the favourites inside a SongListAct. Before the parent onCreate builds the screen, it
 * swaps the inherited alAudio for the favourites read from DatabaseHelper_Favourites, and
 * onDestroy puts the saved list back. On resume it registers itself as the fav highlight listener,
 * so player highlight calls reach the parent's list highlighting. When a favourite is removed,
 * refreshPlayerList reloads the rows from the database into the same list object.
 */
package com.brabelor.musiclib;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.brabelor.helper.DatabaseHelper_Favourites;
import com.brabelor.helper.FavHighlightListener;
import com.brabelor.template.AudioCls;
import com.brabelor.utilities.AppConstants;

import java.util.ArrayList;

/**
 * The favourites screen of the app: the song list's screen, rows and entity, listing the songs
 * stored as favourites. A song played from here makes the favourites the player's list.
 */
public class FavouriteListActivity extends SongListAct implements FavHighlightListener {

	/** 1 while the favourites feed the player, else 0 */
	public static int FAVOURITE_LIST_ID = 0;

	/** The song list's songs, given back when this screen ends */
	private ArrayList<AudioCls> alSongListAudio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		alSongListAudio = alAudio;
		alAudio = new DatabaseHelper_Favourites(this).getAllSongs();
		if (alAudio.isEmpty()) {
			Toast toast = Toast.makeText(this, AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// The parent runs last, so it builds the screen from the favourites rather than from the
		// saved song list.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		childActivity = FavouriteListActivity.class;
		setFavHighlightListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alAudio = alSongListAudio;
	}

	/** A song left the favourites: its row leaves the list, and the player's list follows */
	@Override
	public void refreshPlayerList() {
		super.refreshPlayerList();
		// The list is cleared and refilled in place rather than replaced, so every holder of this
		// list object sees the new rows.
		alAudio.clear();
		alAudio.addAll(databaseHelper_Favourites.getAllSongs());
		refreshAdapter();
	}

	@Override
	public void highlightFavOnListItemClicked(int position) {
		highlightListView(position);
	}

	@Override
	public void removeHighlightFavOnListItems() {
		removeHighlightOnListItems();
	}
}
