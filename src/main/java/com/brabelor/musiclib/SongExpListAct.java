/*
 * Shows a list of songs in an expandable list, where each song is a group row and its first child
 * row carries the item actions: download, cancel, play, ringtone and callertune. Its layout, view
 * ids and colours come from a static entity that initActivity stores before launch. The songs come
 * from the launching intent into static alAudio, which feeds the base activity's shared player
 * fields (alBaseAudio, iPosition, strSongURL, strTitle). Download callbacks inherited from the
 * base class write progressMapBase and redraw the matching rows, and highlight callbacks recolour
 * the song titles in the group rows.
 */
package com.brabelor.musiclib;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.entity.SongExpListEntity;
import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.helper.DownloadHelper;
import com.brabelor.helper.HighlightListener;
import com.brabelor.helper.ItemControlListener;
import com.brabelor.helper.SongExpListAdapter;
import com.brabelor.template.AudioCls;
import com.brabelor.template.CallerTuneCls;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives title-highlight callbacks through HighlightListener and row button taps from the
 * adapter through ItemControlListener.
 */
public class SongExpListAct extends BaseActivity implements
		HighlightListener, ItemControlListener {
	
	private static final String TAG = "SongExpListAct";
	/**
	 * Set by initActivity and read in onCreate; while it is null, onCreate restarts the app
	 * instead of showing the list.
	 */
	public static SongExpListEntity songExpListEntity;
	/**
	 * Per-instance copy of the entity, used by every later lookup of layout ids, colours and
	 * flags.
	 */
	private SongExpListEntity mSongExpListEntity;
	SongExpListAdapter mSongExpListAdapter;
	/**
	 * Static, so a later launch that carries the "SongExpListAct" extra but no new list reuses the
	 * songs from an earlier launch.
	 */
	public static ArrayList<AudioCls> alAudio;
	ExpandableListView explstvwSongs;
	/**
	 * -1 means no group has been expanded yet. Read by the expand listener to collapse the
	 * previously open group.
	 */
	public static int lastExpandPosition = -1;
	public static int lastCollapsePosition = -1;
	
	boolean bCollapse = false;
	int width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		childActivity = SongExpListAct.class;

		// When both the static and the instance field are null, for example after the statics were
		// cleared, the else branch below runs.
		if (songExpListEntity != null) {
			mSongExpListEntity = songExpListEntity;
		}

		if (mSongExpListEntity == null) {
			mSongExpListEntity = SongExpListAct.songExpListEntity;
		}

		if (mSongExpListEntity != null) {
			// The screen layout and all view ids below are resource ids taken from the entity.
			setContentView(mSongExpListEntity.res_layout_exp_song_screen);

			Intent mIntent = getIntent();
			// A list extra replaces alAudio. The player's base list is replaced only when the new
			// list is non-empty, so an empty extra leaves the player on its old list.
			if (mIntent.hasExtra(SongListAct.SONG_LIST)) {
				alAudio = mIntent
						.getParcelableArrayListExtra(SongListAct.SONG_LIST);
				if (alAudio != null && alAudio.size() > 0) {
					alBaseAudio = alAudio;
				}
			}
			// No new list arrived, so the player's base list points back at the static alAudio
			// kept from an earlier launch.
			if (mIntent.hasExtra("SongExpListAct")) {
				if (alAudio != null) {
					alBaseAudio = alAudio;
				}
			}

			initViews();
		} else {
			// Recovery path: broadcast a package-scoped restart action, drop the player
			// notification, bring the splash screen forward by its flattened component name, tell
			// the user, and close this screen. A failure to start the splash screen is only
			// logged.
			sendBroadcast(new Intent(getApplicationContext().getPackageName()
					+ ".RESTART_APP"));
			removeNotification();
			try {
				Intent intent = new Intent();
				intent.setComponent(ComponentName
						.unflattenFromString(baseEntity.SplashActClass));

				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast toast = Toast.makeText(SongExpListAct.this,
					AppConstants.EntityNotAvailable, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
		}

	}

	

	/**
	 * Builds the adapter over alAudio and wires the list listeners. It seeds the player's title
	 * and link when none is loaded, then warns when there is no network.
	 */
	private void initViews() {

		explstvwSongs = (ExpandableListView) findViewById(mSongExpListEntity.res_id_explstvwSongs);
		mSongExpListAdapter = new SongExpListAdapter(SongExpListAct.this,
				alAudio, mSongExpListEntity, downloadManager, this);

		mSongExpListAdapter.setItemControlListener(this);
		explstvwSongs.setAdapter(mSongExpListAdapter);

		if (this.mSongExpListEntity.headerText != null)
			txtvwHeaderTitle.setText(this.mSongExpListEntity.headerText);
		
		// Returning false leaves group taps to the list's default expand and collapse handling.
		explstvwSongs.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});

		if (imgvwRegister != null)
			imgvwRegister.setVisibility(View.GONE);

		explstvwSongs.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				MyLog.d(TAG, "onGroupExpand() groupPosition="+groupPosition+"; prev-lastExpandPosition="+lastExpandPosition);
				
				// collapse prev one
				try{
					// Keeps one group open at a time. When expanding group 5 while group 2 is
					// still open, group 2 is collapsed and lastExpandPosition becomes 5. The
					// isGroupExpanded check skips a group the user already closed.
					if (lastExpandPosition != -1 && lastExpandPosition != groupPosition && explstvwSongs.isGroupExpanded(lastExpandPosition)) {
						MyLog.d(TAG, "onGroupExpand() collapsing..groupPosition="+lastExpandPosition);
						explstvwSongs.collapseGroup(lastExpandPosition);
					}
					// Recorded even when the same group is expanded again.
					lastExpandPosition = groupPosition;		// keep latest
				}catch(Exception e){e.printStackTrace();}
			}
		});

		explstvwSongs.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				MyLog.d(TAG, "onGroupCollapse() groupPosition="+groupPosition+"; lastExpandPosition="+lastExpandPosition);
				// Stored only; nothing in this class reads it.
				lastCollapsePosition = groupPosition;
			}
		});

		explstvwSongs.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// A tap on an action row opens the registered context menu for that view.
				// Returning false does not consume the click.
				openContextMenu(v);
				return false;
			}
		});
		
		final ViewTreeObserver observer = explstvwSongs
				.getViewTreeObserver();
		width = getResources().getDisplayMetrics().widthPixels;
		
		// Removes itself on the first layout pass and does no other work.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Before API 16 the removal method has the older name
				// removeGlobalOnLayoutListener.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					explstvwSongs.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
				} else {
					explstvwSongs.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				}
			}
		});
		
		try {
			// If the player has nothing loaded yet, it takes the song at iPosition from alAudio. A
			// null list or an index out of range is caught and only a toast is shown.
			if (strSongURL == null || strTitle == null) {
				alBaseAudio = alAudio;
				strTitle = alBaseAudio.get(iPosition).getStrTitle();
				strSongURL = alBaseAudio.get(iPosition).getStrSLink();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(SongExpListAct.this,
					AppConstants.DataNotAvailable, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// Offline: any open progress dialog is closed before the network alert is shown. The list
		// itself stays on screen.
		if (!mUtilities.isOnline(SongExpListAct.this)) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			showAlertDialog(AppConstants.NetworkErrorMessage);

		}
	}

	
 
 	/**
 	 * Called with each downloader status change after the base class has handled it. A COMPLETE
 	 * status shows a toast. Any status other than DOWNLOADING clears the row's progress. ERROR
 	 * increments a per-URL counter. The whole list is then redrawn.
 	 */
 	@Override
	public void onDownloadStatusChanged(final Downloader.DownloadStatus status, final String url,
			final String filepath) {
		super.onDownloadStatusChanged(status, url, filepath);
		
		MyLog.d(TAG, "onDownloadStatusChanged "+"url="+url+"; status="+status+"; errorcount="+errorCount.get(url));
		
		
		try {
			if (status == Downloader.DownloadStatus.COMPLETE) {
				Toast toast = Toast.makeText(SongExpListAct.this,
						"Song download completed", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
			// Without this removal the row would keep drawing a stale progress value after the
			// download finished or failed.
			if(status!= Downloader.DownloadStatus.DOWNLOADING)
				progressMapBase.remove(url);
			
			if(status == Downloader.DownloadStatus.ERROR){
				Integer errorcount = errorCount.get(url);

				// The count starts at 1 on the first error. The 21st error for the same URL
				// exceeds 20, cancels every matching item, and stores 0, so counting restarts from
				// zero.
				errorcount = errorcount == null ? 1 : errorcount + 1;
				if (errorcount > 20){
					errorcount = 0;
					cancelItemDownload(url);
				}
				errorCount.put(url, errorcount);
			}
	
			if (mSongExpListAdapter != null)
				mSongExpListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadStatusChanged(DownloadManager.Status status, String url,
			String filepath) {
		
	}
	
	@Override
	public void onItemDownloadProgressChanged(String url, int roundProgress) {
		super.onItemDownloadProgressChanged(url, roundProgress);
		MyLog.d(TAG, "onItemDownloadProgressChanged url="+url+"; progress="+roundProgress);
		
		synchronized (url) {
			progressMapBase.put(url, roundProgress);

			// Rows are refreshed in place instead of calling notifyDataSetChanged on every
			// progress tick. Each group's row is found by its flat position, as in
			// highlightListView, and the loop stops at the first song whose link matches the URL.
			for (int pos = 0; pos < alAudio.size(); pos++) {
				try {
					if(url.equalsIgnoreCase(alAudio.get(pos).getStrSLink())){
							
						MyLog.e(TAG, TAG + " before pos = " + pos);
						
						boolean isExpanded = explstvwSongs.isGroupExpanded(pos);
						int firstVisible = explstvwSongs.getFirstVisiblePosition();
						// The index into visible children is the flat position minus the first
						// visible position. For example, flat position 7 with first visible 4
						// gives child 3. For an off-screen row getChildAt returns null, and the
						// adapter builds a detached view.
						View convertView = explstvwSongs.getChildAt(explstvwSongs.getFlatListPosition(
								ExpandableListView.getPackedPositionForGroup(pos)) - firstVisible);
						// Rebinds the group row and, while it is open, its child so the new value in
						// progressMapBase is drawn. Any exception only skips this row, and the loop
						// goes on.
						explstvwSongs.getExpandableListAdapter().getGroupView(pos, isExpanded, convertView, explstvwSongs);
						if (isExpanded) {
							View childConvertView = explstvwSongs.getChildAt(explstvwSongs.getFlatListPosition(
									ExpandableListView.getPackedPositionForChild(pos, 0)) - firstVisible);
							explstvwSongs.getExpandableListAdapter().getChildView(pos, 0, true, childConvertView , explstvwSongs);
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	
	
	@Override
	public void onBackPressed() {

		if (mSongExpListEntity.Exit_From_Here) {
			showExitDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Must be called before this activity is started. Otherwise onCreate takes the restart path,
	 * unless a value from an earlier call is still set.
	 */
	public static void initActivity(SongExpListEntity mSongExpListEntity) {
		SongExpListAct.songExpListEntity = mSongExpListEntity;
	}

	/**
	 * Queues the song at position for download when the queue is below MAX_DOWNLOADS, the song is
	 * not COMPLETE, and free space is reported. Files go to external storage + strDirectory +
	 * quality folder. The file name is the text after the last '/'; "…/a/song.mp3" gives
	 * "song.mp3", and a link with no '/' gives the whole link.
	 */
	private void startItemDownloading(int position, String url){
		boolean freespace_available = mUtilities.isFreeSpaceAvailableOnSDCard();
		try {
			if (downloadManager.getDownloadList().size() < MAX_DOWNLOADS) {

				// hide the player's download button when this item is the
				// song currently loaded in the player

				if (position == iPosition) {
					imgvwDownload.setVisibility(ImageView.INVISIBLE);
				}

				// check for completed one. this check will
				// help users those who selects more than one time for
				// download for same song
				if (downloadManager.getStatus(url) != DownloadManager.Status.COMPLETE
						&& freespace_available) {

					String filename = "" + url.substring(url.lastIndexOf("/") + 1); 
					
					String path = Environment.getExternalStorageDirectory()
							+ DownloadHelper.strDirectory
							+ File.separator + getQualityFolder() + File.separator;

					MyLog.d(TAG, TAG + " path=" + path + "; filename="
							+ filename);
					
					MyLog.d(TAG, TAG + " pos=" + position+";u="+alAudio.get(position).getStrSLink()+"; url="+url);
					
					
					downloadManager.addToDownloadList(url, path, filename);

					MyLog.d(TAG, TAG + "saved path=" +downloadManager.getFilePath( url));
					
				} else if (!freespace_available
						&& downloadManager.getStatus(url) != DownloadManager.Status.COMPLETE) {
					Toast toast = Toast.makeText(SongExpListAct.this,
							AppConstants.SDCardSpaceNotAvailable, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					if (position == iPosition) {
						imgvwDownload.setVisibility(ImageView.VISIBLE);
					}
				} else {
					Toast toast = Toast.makeText(SongExpListAct.this,
							"Song Already Downloaded..", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				// Queue is full. The player's download button is shown whatever position was
				// tapped.
				Toast toast = Toast.makeText(SongExpListAct.this,
						"we can not add more than " + SongListAct.MAX_DOWNLOADS
								+ " files for downloading.",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				imgvwDownload.setVisibility(ImageView.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemDownloadClicked(int position, String url) {
		String title = alAudio.get(position).getStrTitle();
		// Record event
		AnalyticsHelper.getInstance(SongExpListAct.this).TrackEvent(
				"Songs Exp Screen", "Item Download Button Clicked",
				"Item Download Button Clicked - " + title, null);

		if (mBaseEntity.IN_APP_REQUIRED) {
			if (inapp.is_inApp_done(mBaseEntity.IN_APP_PRODUCT_ID)) {
				startItemDownloading(position, url);
			} else {
				inapp.askForPurchase(mBaseEntity.IN_APP_PRODUCT_ID);
			}
		} else {
			startItemDownloading(position, url);
		}
	}
	
	@Override
	public void onItemPlayPauseClicked(int position, String url) {
		onListItemClicked(position, 0);
		
		// Record event
		String title = alAudio.get(position).getStrTitle();
		AnalyticsHelper.getInstance(SongExpListAct.this)
				.TrackEvent("Songs Exp Screen", "Songs List Play Clicked",
						"Songs List Play Clicked - " + title, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the popup from staying attached to a window that is no longer in
		// front.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on each resume, because the base activity delivers title highlighting
		// through this listener.
		setHighlightListener(this);			// receive highlight callbacks in this activity
		
		if (imgvwDownload != null) {
			imgvwDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startDownloading();
				}
			});

			try {
				// Visibility rule for the player's download button. With no song loaded it is
				// hidden. A COMPLETE or IN_PROGRESS song whose file exists hides it. Any other
				// case shows it. A null file path throws, which is caught and leaves the button as
				// it was.
				if (strSongURL != null) {
					// Re-reads the link from the base list at iPosition so the check uses the song
					// currently loaded.
					strSongURL = alBaseAudio.get(iPosition).getStrSLink();

					DownloadManager.Status status = downloadManager.getStatus(strSongURL);
					if (status == DownloadManager.Status.COMPLETE|| status == DownloadManager.Status.IN_PROGRESS) {

						String filePath = (downloadManager.getFilePath(strSongURL));

						if (new File(filePath).exists()) {
							imgvwDownload.setVisibility(View.INVISIBLE);
						}
						else {
							imgvwDownload.setVisibility(View.VISIBLE);
						}
					} 
					else {
						
						imgvwDownload.setVisibility(View.VISIBLE);
					}

				} else {
					imgvwDownload.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Redraws rows so that status changes made while paused are shown.
		if (mSongExpListAdapter != null)
			mSongExpListAdapter.notifyDataSetChanged();
		
	}

	/**
	 * Downloads the song currently loaded in the player
	 */
	protected void startDownloading() {
		// Follows the same rules as startItemDownloading but for the player's current strSongURL.
		// The button is hidden before the checks and shown again only when space is missing. When
		// the queue is full, the button is left as it was.
		boolean freespace_available = mUtilities.isFreeSpaceAvailableOnSDCard();
		try {
			if (downloadManager.getDownloadList().size() < SongListAct.MAX_DOWNLOADS) {

				imgvwDownload.setVisibility(ImageView.INVISIBLE);
				// check for completed one. this check will
				// help users those who selects more than one time for
				// download for same song
				if (downloadManager.getStatus(strSongURL) != DownloadManager.Status.COMPLETE
						&& freespace_available) {

					String filename = "" + strSongURL.substring(strSongURL.lastIndexOf("/") + 1); 
					
					String path = Environment.getExternalStorageDirectory()
							+ DownloadHelper.strDirectory
							+ File.separator + getQualityFolder() + File.separator;

					MyLog.d(TAG, TAG + " path=" + path + "; filename="
							+ filename);
					
					downloadManager.addToDownloadList(strSongURL, path, filename);

					MyLog.d(TAG, TAG + "saved path=" +downloadManager.getFilePath( strSongURL));
					
				} else if (!freespace_available
						&& downloadManager.getStatus(strSongURL) != DownloadManager.Status.COMPLETE) {
					Toast toast = Toast.makeText(SongExpListAct.this,
							AppConstants.SDCardSpaceNotAvailable, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					imgvwDownload.setVisibility(ImageView.VISIBLE);
				} else {
					Toast toast = Toast.makeText(SongExpListAct.this,
							"Song Already Downloaded..", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {

				Toast toast = Toast.makeText(SongExpListAct.this,
						"We cannot add more than " + SongListAct.MAX_DOWNLOADS
								+ " file for downloading.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setting all parameter of selected song for playing
	 * 
	 * @param position
	 *            of SelectedSong
	 */
	private void onListItemClicked(int position, int mode) {
		// Points all shared player state at this list: play source, artist id, base list, a
		// favourites id of 0, and the position. It then resets the media player so the following
		// performClick starts the chosen song instead of resuming the old one.
		try {
			strPlayFrom = "SongExpListAct";
			BASE_ARTIST_ID = LIST_ARTIST_ID;
			alBaseAudio = alAudio;

			FavouriteListActivity.FAVOURITE_LIST_ID = 0;
			PLAY_SONG_NUMBER = position;
			iPosition = position;

			strTitle = alAudio.get(iPosition).getStrTitle();
			txtvwTitle.setText(strTitle);
			strSongURL = alAudio.get(iPosition).getStrSLink();

			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				bSongPlaying = false;
				isPrepared = false;
				mediaPlayer.reset();
				skBar.setProgress(0);
				skBar.setSecondaryProgress(0);
			}
			removeNotification();
			// Clears the old title colour before the new song triggers a highlight callback.
			removeHighlight();
			imgvwPlayPause.performClick();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void removeHighlightOnListItems(){
		removeHighlight();
	}
	
	/**
	 * Resets every group title to the normal colour. Off-screen rows get a detached view from the
	 * adapter. Any exception, such as a tag that is not a ViewHolderGroup, stops the loop for the
	 * remaining rows.
	 */
	private void removeHighlight() {
		MyLog.d("SongListAct", "removeHighlight is called; ");
		try {
			// Each group's row is found by its flat position, as in highlightListView.
			for (int pos = 0; pos < alAudio.size(); pos++) {
				boolean isExpanded = explstvwSongs.isGroupExpanded(pos);
				View convertView = explstvwSongs.getChildAt(explstvwSongs.getFlatListPosition(
						ExpandableListView.getPackedPositionForGroup(pos)) - explstvwSongs.getFirstVisiblePosition());
				
				ExpandableListAdapter expandableListAdapter = explstvwSongs.getExpandableListAdapter();
				convertView = expandableListAdapter.getGroupView(pos, isExpanded, convertView, explstvwSongs);
				SongExpListAdapter.ViewHolderGroup holder = (SongExpListAdapter.ViewHolderGroup) convertView.getTag();

				holder.txtvwSongTitle.setTextColor(mSongExpListEntity.res_color_item_normal);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemRingtoneClicked(int position, String url) {
		String path = downloadManager.getFilePath(url);
		String title = alAudio.get(position).getStrTitle();
		String artistName = alAudio.get(position).getStrArtist();
		setAsRingTone(path, title, artistName);
		AnalyticsHelper.getInstance(SongExpListAct.this)
				.TrackEvent("Songs Exp Screen", "Songs List Ringtone Clicked","Songs List Ringtone Clicked - " + title, null);
	}
	
	/**
	 * Cancels through onItemCancelClicked for each song whose link matches case-insensitively.
	 * Duplicate links are each cancelled and logged separately.
	 */
	private void cancelItemDownload(String url){
		for (int i = 0; i < alAudio.size(); i++) {
			if(url.equalsIgnoreCase(alAudio.get(i).getStrSLink())){
				onItemCancelClicked(i, url);
			}
		}
	}

	@Override
	public void onItemCancelClicked(int position, String url) {
		downloadManager.getStatus(url);

		progressMapBase.remove(url);
		downloadManager.cancelDownload(url);
		
		mSongExpListAdapter.notifyDataSetChanged();
		// Record event
		String title = alAudio.get(position).getStrTitle();
		AnalyticsHelper.getInstance(SongExpListAct.this)
				.TrackEvent("Songs Exp Screen", "Songs List Cancel Clicked",
						"Songs List Cancel Clicked - " + title, null);

	}
	
	@Override
	public void onItemShareClicked(String title) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		}
	}

	@Override
	public void onItemCallertuneClicked(int position, String url) {
		ArrayList<CallerTuneCls> alCallerTuneCls = alAudio.get(position)
				.getAlCallerTuneCls();
		if (alCallerTuneCls != null) {
			if (alCallerTuneCls.size() > 0) {
				Intent mIntent = new Intent(SongExpListAct.this,
						CallerTuneAct.class);
				mIntent.putExtra("song_title", alAudio.get(position)
						.getStrTitle());
				mIntent.putParcelableArrayListExtra(
						"com.brabelor.musiclib.CALLER_TUNE", alCallerTuneCls);
				startActivityForResult(mIntent, 1);
			} else {
				Toast toast = Toast.makeText(SongExpListAct.this,
						AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(SongExpListAct.this,
					AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// Record event
		String title = alAudio.get(position).getStrTitle();
		AnalyticsHelper.getInstance(SongExpListAct.this)
				.TrackEvent("Songs Exp Screen",
						"Songs List Callertune Clicked",
						"Songs List Callertune Clicked - " + title, null);

	}
	
	/**
	 * Only while the favourites list is active (id 1) does this reload the player's base list from
	 * the favourites database. Otherwise nothing changes.
	 */
	public void refreshPlayerList() {
		try {
			if (FavouriteListActivity.FAVOURITE_LIST_ID == 1) {
				if (databaseHelper_Favourites != null) {

					alBaseAudio = databaseHelper_Favourites
							.getAllSongs();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh adapter over the current alAudio and attaches it in place of the old one.
	 */
	private void refreshSongsAdapter() {

		mSongExpListAdapter = new SongExpListAdapter(SongExpListAct.this,
				alAudio, mSongExpListEntity, downloadManager,this);

		explstvwSongs
				.setAdapter(mSongExpListAdapter);

	}

	/**
	 * 
	 * @param position
	 *            : get position of ListItem, highlights it with the
	 *            highlight color
	 */
	@Override
	public void highlightOnListItemClicked(int position) {
		if (LIST_ARTIST_ID == BASE_ARTIST_ID
				&& FavouriteListActivity.FAVOURITE_LIST_ID != 1)
			highlightListView(position);
		else
			removeHighlightOnListItems();
	}

	/**
	 * Colours the title at position with the highlight colour, and every other group title with
	 * the normal colour. Row position is highlighted only if its title still matches strTitle,
	 * ignoring case. A null strTitle or a position out of range throws on the first pass and
	 * leaves all colours unchanged.
	 */
	private void highlightListView(int position) {
		MyLog.d("SongListAct", "highlightListView is called; position=" + position);
		
		try {

			int dataSize = alAudio.size();

			 for (int i = 0; i < dataSize; i++) {
				 
				 View convertView = explstvwSongs.getChildAt(explstvwSongs.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)) - explstvwSongs.getFirstVisiblePosition());
					final SongExpListAdapter.ViewHolderGroup holder = 
							(SongExpListAdapter.ViewHolderGroup) explstvwSongs.getExpandableListAdapter().getGroupView(i, false, convertView, explstvwSongs).getTag();
				 
				 

				 String strTitleNew = alAudio.get(position).getStrTitle();
				 
				if(i == position && strTitle.equalsIgnoreCase(strTitleNew)) {
					holder.txtvwSongTitle
						.setTextColor(mSongExpListEntity.res_color_item_highlight);
				}
				else {
					holder.txtvwSongTitle
					.setTextColor(mSongExpListEntity.res_color_item_normal);
				}
			 }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Google Analytics
		try {
			// Starts analytics tracking for this screen. Failures are only logged.
			AnalyticsHelper.getInstance(SongExpListAct.this).onStart(
					AppConstants.Google_Analytics_ID, "Songs Exp Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Activity OnStop
	 */
	@Override
	protected void onStop() {
		// Analytics tracking is stopped before the activity's own stop handling runs.
		AnalyticsHelper.getInstance(SongExpListAct.this).onStop(
				"Songs Exp Screen");
		super.onStop();
	}


}
