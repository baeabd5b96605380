/*
 * Stores favourite songs in one SQLite table and converts rows to and from AudioCls. addSong
 * writes every song field, getSong and getAllSongs rebuild AudioCls objects through readSong, and
 * deleteSong removes a song by its link. The link column is UNIQUE NOT NULL, so it is the key that
 * identifies a favourite. Each call opens the database through SQLiteOpenHelper on the caller's
 * thread.
 */
package com.brabelor.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabelor.template.AudioCls;

import java.util.ArrayList;

/**
 * Keeps the favourite songs in SQLite. A song is known by its link, so the same link is stored
 * once.
 */
public class DatabaseHelper_Favourites extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "favourites.db";
	/**
	 * Raising the version runs onUpgrade, which drops all saved favourites.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_FAVOURITES = "favourite_songs";

	/**
	 * Autoincrement row id, used only to keep the order in which songs were added.
	 */
	private static final String KEY_ROW_ID = "_id";
	private static final String KEY_SONG_ID = "song_id";
	private static final String KEY_POS_THIS_WEEK = "pos_this_week";
	private static final String KEY_POS_LAST_WEEK = "pos_last_week";
	private static final String KEY_TITLE = "title";
	private static final String KEY_ALBUM = "album";
	private static final String KEY_ARTIST = "artist";
	private static final String KEY_COMPOSER = "composer";
	private static final String KEY_LINK = "link";
	private static final String KEY_THUMB_LINK = "thumb_link";
	private static final String KEY_DURATION = "duration";
	private static final String KEY_LINK_HIGH = "link_high";
	private static final String KEY_LINK_MID = "link_mid";
	private static final String KEY_LINK_LOW = "link_low";

	public DatabaseHelper_Favourites(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// In the schema, the link is UNIQUE NOT NULL, the song id and the weekly positions are
		// integers, and every other field, including the duration, is text.
		db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (" + KEY_ROW_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_SONG_ID + " INTEGER, "
				+ KEY_POS_THIS_WEEK + " INTEGER, " + KEY_POS_LAST_WEEK + " INTEGER, "
				+ KEY_TITLE + " TEXT, " + KEY_ALBUM + " TEXT, " + KEY_ARTIST + " TEXT, "
				+ KEY_COMPOSER + " TEXT, " + KEY_LINK + " TEXT UNIQUE NOT NULL, "
				+ KEY_THUMB_LINK + " TEXT, " + KEY_DURATION + " TEXT, " + KEY_LINK_HIGH
				+ " TEXT, " + KEY_LINK_MID + " TEXT, " + KEY_LINK_LOW + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every favourite is lost on upgrade; the table is rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITES);
		onCreate(db);
	}

	/**
	 * Returns false when the song could not be stored, for example when its link is already a
	 * favourite.
	 */
	public boolean addSong(AudioCls audioCls) {
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_ID, audioCls.getiId());
		values.put(KEY_POS_THIS_WEEK, audioCls.getiPosThisWeek());
		values.put(KEY_POS_LAST_WEEK, audioCls.getiPosLastWeek());
		values.put(KEY_TITLE, audioCls.getStrTitle());
		values.put(KEY_ALBUM, audioCls.getStrAlbum());
		values.put(KEY_ARTIST, audioCls.getStrArtist());
		values.put(KEY_COMPOSER, audioCls.getStrComposer());
		values.put(KEY_LINK, audioCls.getStrSLink());
		values.put(KEY_THUMB_LINK, audioCls.getStrTlink());
		values.put(KEY_DURATION, audioCls.getStrDura());
		values.put(KEY_LINK_HIGH, audioCls.getStrSLinkHigh());
		values.put(KEY_LINK_MID, audioCls.getStrSLinkMid());
		values.put(KEY_LINK_LOW, audioCls.getStrSLinkLow());
		// insert reports a constraint failure, such as a repeated or null link, by returning -1
		// instead of throwing.
		return getWritableDatabase().insert(TABLE_FAVOURITES, null, values) != -1;
	}

	/**
	 * Removes the favourite with this song's link. Returns false when there was none.
	 */
	public boolean deleteSong(AudioCls audioCls) {
		// Matches by link only, so any AudioCls with the same link removes the stored row.
		return getWritableDatabase().delete(TABLE_FAVOURITES, KEY_LINK + " = ?",
				new String[] { audioCls.getStrSLink() }) > 0;
	}

	/**
	 * Returns the favourite song with this link, or null when the link is not a favourite.
	 */
	public AudioCls getSong(String link) {
		// A null link is answered without a query, because a null cannot be bound as a selection
		// argument.
		if (link == null) {
			return null;
		}
		AudioCls audioCls = null;
		Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, null, KEY_LINK + " = ?",
				new String[] { link }, null, null, null);
		try {
			// The link is unique, so at most one row can match.
			if (cursor.moveToFirst()) {
				audioCls = readSong(cursor);
			}
		} finally {
			// Closed in finally, so a failing read still frees the cursor.
			cursor.close();
		}
		return audioCls;
	}

	/**
	 * All favourites in the order they were added.
	 */
	public ArrayList<AudioCls> getAllSongs() {
		ArrayList<AudioCls> alAudio = new ArrayList<AudioCls>();
		// Sorting by the autoincrement row id returns the songs in the order they were added.
		Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, null, null, null, null,
				null, KEY_ROW_ID);
		try {
			while (cursor.moveToNext()) {
				alAudio.add(readSong(cursor));
			}
		} finally {
			cursor.close();
		}
		return alAudio;
	}

	private AudioCls readSong(Cursor cursor) {
		AudioCls audioCls = new AudioCls();
		// Columns are found by name, so a missing column throws rather than reading the wrong
		// value.
		audioCls.setiId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SONG_ID)));
		audioCls.setiPosThisWeek(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POS_THIS_WEEK)));
		audioCls.setiPosLastWeek(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POS_LAST_WEEK)));
		audioCls.setStrTitle(getString(cursor, KEY_TITLE));
		audioCls.setStrAlbum(getString(cursor, KEY_ALBUM));
		audioCls.setStrArtist(getString(cursor, KEY_ARTIST));
		audioCls.setStrComposer(getString(cursor, KEY_COMPOSER));
		// A text column stored as NULL reads back as null.
		audioCls.setStrDura(getString(cursor, KEY_DURATION));
		// The link setters do not take null, so a column left empty stays unset.
		String link = getString(cursor, KEY_LINK);
		if (link != null)
			audioCls.setStrSLink(link);
		link = getString(cursor, KEY_THUMB_LINK);
		if (link != null)
			audioCls.setStrTlink(link);
		link = getString(cursor, KEY_LINK_HIGH);
		if (link != null)
			audioCls.setStrSLinkHigh(link);
		link = getString(cursor, KEY_LINK_MID);
		if (link != null)
			audioCls.setStrSLinkMid(link);
		link = getString(cursor, KEY_LINK_LOW);
		if (link != null)
			audioCls.setStrSLinkLow(link);
		return audioCls;
	}

	private String getString(Cursor cursor, String column) {
		// Looks the column up by name on every call; an unknown name throws
		// IllegalArgumentException.
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}
}
