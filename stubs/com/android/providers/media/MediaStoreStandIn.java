// Stand-in for the device's media store (authority "media"). It holds only the audio playlists
// (MediaStore.Audio.Playlists) and their members (MediaStore.Audio.Playlists.Members, each
// member row carrying its song's title, data path, artist and album), and the audio files added
// as ringtones (MediaStore.Audio.Media, with the columns setAsRingTone fills), in an in-memory
// SQLite database. Any volume name is accepted and all share one store.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;

public class MediaStoreStandIn extends ContentProvider {

	private static final String TABLE_PLAYLISTS = "playlists";
	private static final String TABLE_MEMBERS = "members";
	private static final String TABLE_AUDIO = "audio";

	private static final int PLAYLISTS = 1;
	private static final int PLAYLIST_ID = 2;
	private static final int MEMBERS = 3;
	private static final int AUDIO = 4;
	private static final int AUDIO_ID = 5;
	/**
	 * The * segment accepts any volume name, so internal and external URIs share one store in this
	 * stub. The platform's media provider keeps each volume's files apart.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("media", "*/audio/playlists", PLAYLISTS);
		uriMatcher.addURI("media", "*/audio/playlists/#", PLAYLIST_ID);
		uriMatcher.addURI("media", "*/audio/playlists/#/members", MEMBERS);
		uriMatcher.addURI("media", "*/audio/media", AUDIO);
		uriMatcher.addURI("media", "*/audio/media/#", AUDIO_ID);
	}

	private SQLiteOpenHelper dbHelper;

	@Override
	public boolean onCreate() {
		// A null name makes the database in memory.
		dbHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_PLAYLISTS + " (" + Playlists._ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + Playlists.NAME + " TEXT NOT NULL)");
				db.execSQL("CREATE TABLE " + TABLE_MEMBERS + " (" + Playlists.Members._ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + Playlists.Members.PLAYLIST_ID
						+ " INTEGER NOT NULL, " + Playlists.Members.AUDIO_ID + " INTEGER, "
						+ Playlists.Members.PLAY_ORDER + " INTEGER, " + Playlists.Members.TITLE + " TEXT, "
						+ Playlists.Members.DATA + " TEXT, " + Playlists.Members.ARTIST + " TEXT, "
						+ Playlists.Members.ALBUM + " TEXT)");
				db.execSQL("CREATE TABLE " + TABLE_AUDIO + " (" + Media._ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + Media.DATA + " TEXT, " + Media.TITLE
						+ " TEXT, " + Media.MIME_TYPE + " TEXT, " + Media.SIZE + " INTEGER, " + Media.ARTIST
						+ " TEXT, " + Media.IS_RINGTONE + " INTEGER, " + Media.IS_NOTIFICATION + " INTEGER, "
						+ Media.IS_ALARM + " INTEGER, " + Media.IS_MUSIC + " INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** Unknown URIs give a null cursor. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (uriMatcher.match(uri)) {
		case PLAYLISTS:
			return db.query(TABLE_PLAYLISTS, projection, selection, selectionArgs, null, null, sortOrder);
		case PLAYLIST_ID:
			return db.query(TABLE_PLAYLISTS, projection, where(Playlists._ID, selection),
					args(uri.getPathSegments().get(3), selectionArgs), null, null, sortOrder);
		case MEMBERS:
			return db.query(TABLE_MEMBERS, projection, where(Playlists.Members.PLAYLIST_ID, selection),
					args(uri.getPathSegments().get(3), selectionArgs), null, null, sortOrder);
		case AUDIO:
			return db.query(TABLE_AUDIO, projection, selection, selectionArgs, null, null, sortOrder);
		case AUDIO_ID:
			return db.query(TABLE_AUDIO, projection, where(Media._ID, selection),
					args(uri.getLastPathSegment(), selectionArgs), null, null, sortOrder);
		default:
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId;
		switch (uriMatcher.match(uri)) {
		case PLAYLISTS:
			rowId = db.insertOrThrow(TABLE_PLAYLISTS, null, values);
			break;
		case MEMBERS:
			ContentValues memberValues = new ContentValues(values);
			memberValues.put(Playlists.Members.PLAYLIST_ID, Long.parseLong(uri.getPathSegments().get(3)));
			rowId = db.insertOrThrow(TABLE_MEMBERS, null, memberValues);
			break;
		case AUDIO:
			rowId = db.insertOrThrow(TABLE_AUDIO, null, values);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return ContentUris.withAppendedId(uri, rowId);
	}

	/** Deleting a playlist deletes its members too. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case PLAYLISTS:
			return deletePlaylists(db, selection, selectionArgs);
		case PLAYLIST_ID:
			return deletePlaylists(db, where(Playlists._ID, selection),
					args(uri.getPathSegments().get(3), selectionArgs));
		case MEMBERS:
			return db.delete(TABLE_MEMBERS, where(Playlists.Members.PLAYLIST_ID, selection),
					args(uri.getPathSegments().get(3), selectionArgs));
		case AUDIO:
			return db.delete(TABLE_AUDIO, selection, selectionArgs);
		// An audio/media/# URI ends here and throws in this stub, while the platform provider
		// deletes the single audio row its id names.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private int deletePlaylists(SQLiteDatabase db, String selection, String[] selectionArgs) {
		db.beginTransaction();
		try {
			boolean bAll = selection == null || selection.length() == 0;
			db.delete(TABLE_MEMBERS, Playlists.Members.PLAYLIST_ID + " IN (SELECT " + Playlists._ID
					+ " FROM " + TABLE_PLAYLISTS + (bAll ? "" : " WHERE " + selection) + ")",
					selectionArgs);
			int count = db.delete(TABLE_PLAYLISTS, selection, selectionArgs);
			db.setTransactionSuccessful();
			return count;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Every update throws in this stub, while the platform's media provider updates rows such
		// as an audio file's ringtone flags.
		throw new UnsupportedOperationException("Update is not supported: " + uri);
	}

	/** An audio file's MIME type; null for anything else. */
	@Override
	public String getType(Uri uri) {
		// Only a single audio row gets a type in this stub. The platform provider also answers
		// directory URIs, such as the audio list, with a directory MIME type.
		if (uriMatcher.match(uri) != AUDIO_ID) {
			return null;
		}
		Cursor cursor = query(uri, new String[] { Media.MIME_TYPE }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The column matched against the URI's id, and the caller's selection if any. */
	private static String where(String column, String selection) {
		return column + " = ?"
				+ (selection == null || selection.length() == 0 ? "" : " AND (" + selection + ")");
	}

	private static String[] args(String id, String[] selectionArgs) {
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] all = new String[count + 1];
		all[0] = id;
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, all, 1, count);
		}
		return all;
	}
}
