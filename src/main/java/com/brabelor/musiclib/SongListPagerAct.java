/*
 * Shows a song list split across ViewPager pages and connects each row's play, download, cancel,
 * favourite and ringtone taps to the player, download manager and favourites database inherited
 * from BaseActivity. The layout and page settings come from a static entity that
 * initSongListPagerAct must set before launch, and the songs come from the intent. Playing a row
 * overwrites the inherited player state (list, position, link and artist ids), so playback moves
 * to this list. Download progress is kept in progressMapBase by song link. Every change to
 * downloads, favourites or highlighting ends in refreshPagerLists, which rebinds the visible rows
 * so they read the current state.
 */
package com.brabelor.musiclib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.entity.SongListPagerEntity;
import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.helper.DownloadHelper;
import com.brabelor.helper.HighlightListener;
import com.brabelor.helper.PagerItemControlListener;
import com.brabelor.helper.SongListPagerAdapter;
import com.brabelor.helper.SongPagerListItemsAdapter;
import com.brabelor.template.AudioCls;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Song list shown in pages of SongListPagerEntity.single_list_size songs. Row positions reported by
 * a page are mapped to the song list through the pager's current page.
 */
public class SongListPagerAct extends BaseActivity implements HighlightListener, PagerItemControlListener {

	private final String TAG = "SongListPagerAct";
	Context cntxt;

	/**
	 * Static, so the value set by initSongListPagerAct stays for later instances of this screen
	 * until it is replaced.
	 */
	public static SongListPagerEntity songListPagerEntity;
	/**
	 * The copy onCreate works from; it stays null when no entity was set, and that sends onCreate
	 * to its restart branch.
	 */
	SongListPagerEntity mSongListPagerEntity;
	/**
	 * Static, so every instance sees the last list loaded; onCreate replaces it only when the
	 * intent carries SONG_LIST, and onListItemClicked hands it to the player.
	 */
	public static ArrayList<AudioCls> alAudio;

	ViewPager vwpgrSongs;
	SongListPagerAdapter mSongListPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		childActivity = SongListPagerAct.class;
		cntxt = this;
		if (songListPagerEntity != null) {
			mSongListPagerEntity = songListPagerEntity;
		}
		if (mSongListPagerEntity != null) {
			setContentView(mSongListPagerEntity.res_layout_song_pager_screen);
			Intent intent = getIntent();
			Bundle myBundle = intent.getExtras();
			if (myBundle != null) {
				// getInt gives 0 for a missing key, so a bundle without these extras makes both
				// ids 0 and the equality test below true; with no bundle at all the ids keep their
				// earlier values.
				LIST_ARTIST_ID = myBundle.getInt("LIST_ARTIST_ID");
				BASE_ARTIST_ID = myBundle.getInt("BASE_ARTIST_ID");
				NUM_OF_ARTIST = myBundle.getInt("NUM_OF_ARTIST");
			}
			if (intent.hasExtra(SongListAct.SONG_LIST)) {
				// An empty list still builds the pager and only brings the toast; a null one makes
				// initViews fail.
				alAudio = intent.getParcelableArrayListExtra(SongListAct.SONG_LIST);
				if (alAudio == null || alAudio.size() <= 0) {
					Toast toast = Toast.makeText(this, AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				// As in SongListAct, a list of the base artist becomes the player's list at once.
				if (LIST_ARTIST_ID == BASE_ARTIST_ID) {
					alBaseAudio = alAudio;
				}
			} else {
				// alAudio then keeps the list an earlier screen loaded, since the field is static.
				MyLog.d(TAG, "========== error: array not found =========================");
			}
			try {
				// A null song list makes the pager adapter throw; the screen then keeps its
				// layout without pages.
				initViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without an entity the screen cannot lay itself out: the app is asked to restart, as
			// SongListAct does.
			sendBroadcast(new Intent(getApplicationContext().getPackageName() + ".RESTART_APP"));
			removeNotification();
			setResult(5);
			finish();
		}
	}

	private void initViews() {
		// Needs the layout set first, because the pager is looked up in it by the entity's id.
		txtvwHeaderTitle.setText(mSongListPagerEntity.headerText);
		vwpgrSongs = (ViewPager) findViewById(mSongListPagerEntity.res_id_viewPager);
		// The adapter builds pages from alAudio using the entity's page size; rows report taps
		// through the listener set next, as positions within their own page.
		mSongListPagerAdapter = new SongListPagerAdapter(this, alAudio, mSongListPagerEntity);
		mSongListPagerAdapter.setPagerItemControlListener(this);
		vwpgrSongs.setAdapter(mSongListPagerAdapter);

		// When offline, the pages are still built, but any open progress dialog is closed and a
		// network alert is shown.
		if (!mUtilities.isOnline(this)) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			showAlertDialog(AppConstants.NetworkErrorMessage);
		}

		// The seek bar starts empty on a 0 to 1000 scale, the same reset onListItemClicked does.
		skBar.setMax(1000);
		skBar.setProgress(0);
		skBar.setSecondaryProgress(0);
	}

	/**
	 * Must be called before the activity starts; otherwise onCreate finds no entity and finishes.
	 */
	public static void initSongListPagerAct(SongListPagerEntity songListPagerEntity) {
		SongListPagerAct.songListPagerEntity = songListPagerEntity;
	}

	/**
	 * The index in alAudio of a row of the page in front: for example row 3 of page 2 at 10 songs
	 * a page is song 23.
	 */
	private int getSongIndex(int position) {
		return vwpgrSongs.getCurrentItem() * mSongListPagerEntity.single_list_size + position;
	}

	/**
	 * Rebinds the rows of every page the pager holds.
	 */
	private void refreshPagerLists() {
		try {
			// A ViewPager holds views only for the pages it has created, so only those rows are
			// rebound here; other pages bind the current state when they are created.
			for (int i = 0; i < vwpgrSongs.getChildCount(); i++) {
				ListView listView = (ListView) vwpgrSongs.getChildAt(i).findViewById(
						mSongListPagerEntity.res_id_lstvwSongs);
				// A page without the list, or a list that has no adapter yet, is skipped.
				if (listView != null && listView.getAdapter() != null) {
					((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshAdapter() {
		// The base refresh runs first, then the pager's rows are rebound as well.
		super.refreshAdapter();
		refreshPagerLists();
	}

	@Override
	public void onBackPressed() {
		// The entity decides whether back asks to exit the app or just leaves this screen.
		if (mSongListPagerEntity.Exit_From_Here) {
			showExitDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, not only in onCreate, so they point at this screen again whenever
		// it comes back to the front.
		childActivity = SongListPagerAct.class;
		setHighlightListener(this);

		if (imgvwDownload != null) {
			// The listener is replaced on each resume. Its checks run in order: storage mounted,
			// network up, and, when the app requires a purchase, that it is owned; otherwise a
			// purchase is requested.
			imgvwDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalyticsHelper.getInstance(SongListPagerAct.this).TrackEvent("Songs Pager Screen",
							"Download Button Clicked", "Download Button Clicked - " + strTitle, null);
					if (mUtilities.isSDCardAvailable()) {
						if (mUtilities.isOnline(cntxt)) {
							if (mBaseEntity.IN_APP_REQUIRED) {
								if (inapp.is_inApp_done(mBaseEntity.IN_APP_PRODUCT_ID)) {
									startDownloading();
								} else {
									inapp.askForPurchase(mBaseEntity.IN_APP_PRODUCT_ID);
								}
							} else {
								startDownloading();
							}
						} else {
							mUtilities.showDialog(AppConstants.NetworkErrorMessage, SongListPagerAct.this);
						}
					} else {
						Toast toast = Toast.makeText(SongListPagerAct.this, AppConstants.SDCardNotAvailable,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});
			try {
				// As in SongListAct: the player's download button is hidden while the current
				// song's file is on disk or on its way.
				if (strSongURL != null) {
					strSongURL = alBaseAudio.get(iPosition).getStrSLink();
					Status status = downloadManager.getStatus(strSongURL);
					if (status == Status.COMPLETE || status == Status.IN_PROGRESS) {
						// A complete or running entry whose file is missing still shows the
						// button, so the song can be fetched again.
						if (new File(downloadManager.getFilePath(strSongURL)).exists()) {
							imgvwDownload.setVisibility(View.INVISIBLE);
						} else {
							imgvwDownload.setVisibility(View.VISIBLE);
						}
					} else {
						imgvwDownload.setVisibility(View.VISIBLE);
					}
				} else {
					imgvwDownload.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		refreshPagerLists();
	}

	/**
	 * Starts downloading the song loaded in the player
	 */
	protected void startDownloading() {
		// Uses the player's position and link, so it downloads whatever song is loaded; the index
		// only reaches the log in startItemDownloading.
		startItemDownloading(iPosition, strSongURL);
	}

	private void startItemDownloading(int index, String url) {
		// Checked up front; it is false both when storage is unmounted and when less than 10 MB is
		// free.
		boolean freeSpaceAvailable = mUtilities.isFreeSpaceAvailableOnSDCard();
		try {
			// The limit counts every entry in the download list and is checked before the status,
			// so a full list refuses even a song that is already downloaded.
			if (downloadManager.getDownloadList().size() < MAX_DOWNLOADS) {
				// The player's button is hidden at once; the branches below show it again wherever
				// nothing gets queued.
				if (url.equalsIgnoreCase(strSongURL)) {
					imgvwDownload.setVisibility(View.INVISIBLE);
				}
				Status status = downloadManager.getStatus(url);
				// An already downloaded song queues nothing, and the player's button stays hidden.
				if (status == Status.COMPLETE) {
					Toast toast = Toast.makeText(this, "Song Already Downloaded..", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (!freeSpaceAvailable) {
					Toast toast = Toast.makeText(this, AppConstants.SDCardSpaceNotAvailable, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					if (url.equalsIgnoreCase(strSongURL)) {
						imgvwDownload.setVisibility(View.VISIBLE);
					}
				} else {
					// The file name is the link's last segment: a link ending in /songs/track1.mp3
					// gives track1.mp3, and a link with no slash is used whole, because
					// lastIndexOf returns -1 and the substring starts at 0.
					String filename = "" + url.substring(url.lastIndexOf("/") + 1);
					// The folder is external storage, then DownloadHelper.strDirectory, then the
					// folder for the chosen quality, ending in a separator.
					String path = Environment.getExternalStorageDirectory() + DownloadHelper.strDirectory
							+ File.separator + getQualityFolder() + File.separator;
					MyLog.d(TAG, "SongListPagerAct path=" + path + "; filename=" + filename + "; index=" + index);
					downloadManager.addToDownloadList(url, path, filename);
					MyLog.d(TAG, "SongListPagerAct saved path=" + downloadManager.getFilePath(url));
					// Rows are rebound so the queued song shows its download state.
					refreshPagerLists();
				}
			} else {
				Toast toast = Toast.makeText(cntxt, "we cannot add more than " + MAX_DOWNLOADS
						+ " files for downloading.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				if (url.equalsIgnoreCase(strSongURL)) {
					imgvwDownload.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the song at index through the shared player, as SongListAct.onListItemClicked does.
	 */
	final void onListItemClicked(int index) {
		try {
			strPlayFrom = "SongListPagerAct";
			imgvwPlayPause.setImageResource(mBaseEntity.imgPlayResID);

			// These lines give the player this screen's list. The base artist becomes this list's
			// artist, and the favourites list id is cleared so that refreshPlayerList no longer
			// replaces alBaseAudio with the favourites.
			BASE_ARTIST_ID = LIST_ARTIST_ID;
			alBaseAudio = alAudio;
			FavouriteListActivity.FAVOURITE_LIST_ID = 0;

			PLAY_SONG_NUMBER = index;
			iPosition = index;
			strTitle = alAudio.get(iPosition).getStrTitle();
			txtvwTitle.setText(strTitle);
			strSongURL = alAudio.get(iPosition).getStrSLink();

			// Any current song is stopped and the player is reset, with its prepared and playing
			// flags cleared, so the play button below starts from an idle player.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				bSongPlaying = false;
				isPrepared = false;
				mediaPlayer.reset();
				skBar.setMax(1000);
				skBar.setProgress(0);
				skBar.setSecondaryProgress(0);
			}
			removeNotification();
			// Starting playback is left to the play button's click handler.
			imgvwPlayPause.performClick();
			refreshPagerLists();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemPlayClicked(int position) {
		// Rows report positions within their page; getSongIndex turns them into alAudio indexes
		// before anything reads the list.
		int index = getSongIndex(position);
		onListItemClicked(index);
		AnalyticsHelper.getInstance(SongListPagerAct.this).TrackEvent("Songs Pager Screen",
				"Songs List Play Clicked", "Songs List Play Clicked - " + alAudio.get(index).getStrTitle(), null);
	}

	@Override
	public void onItemDownloadClicked(SongPagerListItemsAdapter.ViewHolder viewHolder, int position) {
		int index = getSongIndex(position);
		// The song's link is the key that both the download manager and progressMapBase use for
		// it.
		String url = alAudio.get(index).getStrSLink();
		AnalyticsHelper.getInstance(SongListPagerAct.this).TrackEvent("Songs Pager Screen",
				"Item Download Button Clicked", "Item Download Button Clicked - " + alAudio.get(index).getStrTitle(), null);
		// The same purchase check as the player's download button.
		if (mBaseEntity.IN_APP_REQUIRED) {
			if (inapp.is_inApp_done(mBaseEntity.IN_APP_PRODUCT_ID)) {
				startItemDownloading(index, url);
			} else {
				inapp.askForPurchase(mBaseEntity.IN_APP_PRODUCT_ID);
			}
		} else {
			startItemDownloading(index, url);
		}
	}

	@Override
	public void onItemCancelClicked(SongPagerListItemsAdapter.ViewHolder viewHolder, int position) {
		int index = getSongIndex(position);
		String url = alAudio.get(index).getStrSLink();
		AnalyticsHelper.getInstance(SongListPagerAct.this).TrackEvent("Songs Pager Screen",
				"Songs List Cancel Clicked", "Songs List Cancel Clicked - " + alAudio.get(index).getStrTitle(), null);
		// The stored progress is dropped whatever the download's status.
		progressMapBase.remove(url);
		if (downloadManager.getStatus(url) == Status.IN_PROGRESS) {
			// Every entry with the same link, compared ignoring case, is cancelled, and each one
			// gets its own toast.
			for (int iindex = 0; iindex < downloadManager.getDownloadList().size(); iindex++) {
				Downloader download = downloadManager.getDownload(iindex);
				if (url.equalsIgnoreCase(download.getUrl())) {
					download.cancel();
					Toast toast = Toast.makeText(this, "Song download cancelled", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			// The player's button comes back only when its song was the one cancelled.
			if (url.equalsIgnoreCase(strSongURL)) {
				imgvwDownload.setVisibility(View.VISIBLE);
			}
		}
		refreshPagerLists();
	}

	@Override
	public void onItemFavouriteClicked(int position, SongPagerListItemsAdapter.ViewHolder viewHolder) {
		AudioCls currentAudioCls = alAudio.get(getSongIndex(position));
		String message;
		// A song already in the favourites database is removed, otherwise it is added; the link is
		// the lookup key.
		if (databaseHelper_Favourites.getSong(currentAudioCls.getStrSLink()) != null) {
			if (databaseHelper_Favourites.deleteSong(currentAudioCls)) {
				message = "Song Removed from Favourites";
				// Keeps the player's list in step when it is playing the favourites.
				refreshPlayerList();
			} else {
				message = "Unable to remove Song from Favourites";
			}
		} else {
			if (databaseHelper_Favourites.addSong(currentAudioCls)) {
				message = "Song Added to Favourites";
				refreshPlayerList();
			} else {
				message = "Unable to add Song to Favourites";
			}
		}
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
		toast.show();
		// The rows read the favourite state from the database when bound.
		refreshPagerLists();
	}

	@Override
	public void onItemMakeRingtoneClicked(int position) {
		AudioCls audioCls = alAudio.get(getSongIndex(position));
		setAsRingTone(downloadManager.getFilePath(audioCls.getStrSLink()), audioCls.getStrTitle(),
				audioCls.getStrArtist());
		AnalyticsHelper.getInstance(SongListPagerAct.this).TrackEvent("Songs Pager Screen",
				"Songs List Ringtone Clicked", "Songs List Ringtone Clicked - " + audioCls.getStrTitle(), null);
	}

	/**
	 * While the favourites feed the player, its list is reloaded from the favourites database.
	 */
	public void refreshPlayerList() {
		try {
			if (FavouriteListActivity.FAVOURITE_LIST_ID == 1 && databaseHelper_Favourites != null) {
				alBaseAudio = databaseHelper_Favourites.getAllSongs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The rows colour the playing song themselves when bound.
	 */
	@Override
	public void highlightOnListItemClicked(int position) {
		refreshPagerLists();
	}

	@Override
	public void removeHighlightOnListItems() {
		refreshPagerLists();
	}

	@Override
	public void onItemDownloadProgressChanged(String url, int dwnProgress) {
		super.onItemDownloadProgressChanged(url, dwnProgress);
		// Progress is kept by link so that a row bound later can still show it; the entry is
		// removed on completion or on cancel.
		progressMapBase.put(url, dwnProgress);
		refreshPagerLists();
	}

	@Override
	public void onDownloadStatusChanged(DownloadStatus downloadStatus, String url, String filepath) {
		super.onDownloadStatusChanged(downloadStatus, url, filepath);
		try {
			MyLog.d(TAG, "onDownloadStatusChanged status= " + downloadStatus + "; Url = " + url + "; filepath= "
					+ filepath);
			// Only the player's own song changes the download button: it is hidden while
			// downloading or done, and shown again for any other status.
			if (downloadStatus == DownloadStatus.COMPLETE) {
				// A finished song no longer needs its progress entry.
				progressMapBase.remove(url);
				if (url.equalsIgnoreCase(strSongURL)) {
					imgvwDownload.setVisibility(View.INVISIBLE);
				}
			} else if (downloadStatus == DownloadStatus.DOWNLOADING) {
				if (url.equalsIgnoreCase(strSongURL)) {
					imgvwDownload.setVisibility(View.INVISIBLE);
				}
			} else {
				if (url.equalsIgnoreCase(strSongURL)) {
					imgvwDownload.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshPagerLists();
	}

	@Override
	public void onDownloadStatusChanged(Status status, String url, String filepath) {
		// The manager's own status callback only rebinds the rows.
		refreshPagerLists();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// The analytics session opens here and closes in onStop under the same screen name.
			AnalyticsHelper.getInstance(this).onStart(AppConstants.Google_Analytics_ID, "Songs Pager Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		AnalyticsHelper.getInstance(this).onStop("Songs Pager Screen");
		super.onStop();
	}
}
