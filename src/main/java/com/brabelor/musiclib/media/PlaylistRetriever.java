/*
 * Every operation queries the MediaStore through the given ContentResolver. Members are reached
 * through a playlist id that getPlaylistId looks up by name. A name with no playlist gives an
 * empty list or false, never an exception from this code. Each cursor is closed in a finally
 * block, even when reading it fails.
 */
package com.brabelor.musiclib.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Playlists;

import com.brabelor.template.AudioCls;
import com.brabelor.utilities.MyLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads and changes the device's playlists (MediaStore.Audio.Playlists on the external volume).
 * Playlists are found by name; when names repeat, the first one found is used.
 */
public class PlaylistRetriever {

	private static final String TAG = "PlaylistRetriever";
	private static final String VOLUME = "external";
	ContentResolver contentResolver;

	public PlaylistRetriever(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	/** The names of all playlists, by name. */
	public ArrayList<String> getAllPlaylists() {
		ArrayList<String> alPlaylists = new ArrayList<String>();
		Cursor cursor = contentResolver.query(Playlists.getContentUri(VOLUME),
				new String[] { Playlists.NAME }, null, null, Playlists.NAME);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					alPlaylists.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
		}
		MyLog.d(TAG, "getAllPlaylists " + alPlaylists.size());
		return alPlaylists;
	}

	/**
	 * The playlist's songs in play order; empty when there is no such playlist. A song's link is
	 * its file as a file:// URI, so a path with spaces still plays. Songs without a file are left
	 * out.
	 */
	public ArrayList<AudioCls> getAllSongs(String strPlaylistName) {
		ArrayList<AudioCls> alSongs = new ArrayList<AudioCls>();
		long playlistId = getPlaylistId(strPlaylistName);
		if (playlistId < 0) {
			return alSongs;
		}
		// The column order here fixes the indexes read below: 0 is the audio id, 1 the title, 2
		// the file, 3 the artist and 4 the album.
		String[] projection = { Playlists.Members.AUDIO_ID, Playlists.Members.TITLE,
				Playlists.Members.DATA, Playlists.Members.ARTIST, Playlists.Members.ALBUM };
		Cursor cursor = contentResolver.query(Playlists.Members.getContentUri(VOLUME, playlistId),
				projection, null, null, Playlists.Members.PLAY_ORDER);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String strData = cursor.getString(2);
					if (strData == null) {
						continue;
					}
					AudioCls audioCls = new AudioCls();
					audioCls.setiId(cursor.getInt(0));
					audioCls.setStrTitle(cursor.getString(1));
					audioCls.setStrSLink(Uri.fromFile(new File(strData)).toString());
					audioCls.setStrArtist(cursor.getString(3));
					audioCls.setStrAlbum(cursor.getString(4));
					alSongs.add(audioCls);
				}
			} finally {
				cursor.close();
			}
		}
		MyLog.d(TAG, "getAllSongs " + strPlaylistName + " " + alSongs.size());
		return alSongs;
	}

	/** Removes every song from the playlist; false when there is no such playlist. */
	public boolean clearPlaylist(String strPlaylistName) {
		long playlistId = getPlaylistId(strPlaylistName);
		if (playlistId < 0) {
			return false;
		}
		// Deletes the member rows only, not the playlist, and returns true even when the playlist
		// was already empty.
		contentResolver.delete(Playlists.Members.getContentUri(VOLUME, playlistId), null, null);
		return true;
	}

	/** False when there is no such playlist. */
	public boolean deletePlaylist(String strPlaylistName) {
		long playlistId = getPlaylistId(strPlaylistName);
		if (playlistId < 0) {
			return false;
		}
		// True only when at least one playlist row was deleted.
		return contentResolver.delete(Playlists.getContentUri(VOLUME), Playlists._ID + " = ?",
				new String[] { String.valueOf(playlistId) }) > 0;
	}

	/** -1 when there is no playlist of that name. */
	private long getPlaylistId(String strPlaylistName) {
		Cursor cursor = contentResolver.query(Playlists.getContentUri(VOLUME),
				new String[] { Playlists._ID }, Playlists.NAME + " = ?",
				new String[] { strPlaylistName }, Playlists._ID);
		if (cursor == null) {
			return -1;
		}
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : -1;
		} finally {
			cursor.close();
		}
	}
}
