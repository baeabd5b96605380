/*
 * Overrides setDataSource and reset so the last path set is kept alongside the usual MediaPlayer
 * state.
 */
package com.brabelor.musiclib.media;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A MediaPlayer that remembers its data source, so a list can tell which row is playing.
 */
public class BrabelorMediaPlayer extends MediaPlayer {

	private String strDataSource;

	@Override
	public void setDataSource(String path) throws IOException, IllegalArgumentException,
			SecurityException, IllegalStateException {
		super.setDataSource(path);
		// Recorded only after the super call returns, so a path that throws leaves the earlier
		// value in place.
		strDataSource = path;
	}

	/** After a reset the player has no data source. */
	@Override
	public void reset() {
		super.reset();
		strDataSource = null;
	}

	/** The path or link last set, or null. */
	public String getStrDataSoure() {
		return strDataSource;
	}
}
