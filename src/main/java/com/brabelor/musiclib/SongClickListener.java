/*
 * Opens SongListAct when a search result is tapped. It passes a copy of searchAct.results under
 * SongListAct.SONG_LIST and the tapped position as PLAY_SONG_NUMBER.
 */
package com.brabelor.musiclib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brabelor.template.AudioCls;

import java.util.ArrayList;

/**
 * A tapped search result opens SongListAct with the results as its list, to play the tapped song.
 */
public class SongClickListener implements AdapterView.OnItemClickListener {

	final SearchAct searchAct;

	public SongClickListener(SearchAct searchAct) {
		this.searchAct = searchAct;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(searchAct, SongListAct.class);
		// A copy, since the next search refills the results list.
		intent.putParcelableArrayListExtra(SongListAct.SONG_LIST, new ArrayList<AudioCls>(searchAct.results));
		// The position indexes the copied list, so it points at the tapped song as long as the
		// results matched the rows at the moment of the tap.
		intent.putExtra("PLAY_SONG_NUMBER", position);
		searchAct.startActivity(intent);
	}
}
