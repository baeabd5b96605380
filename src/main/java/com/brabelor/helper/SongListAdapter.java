/*
 * Binds each song of a list to a row whose layout and view ids come from a SongListEntity, and
 * sets the row's controls from the song's download status, a shared download progress map, the
 * shared media player and the favourites database. getView inflates a row once and stores its
 * views in a ViewHolder tag. SetControlsAsPerSongStatus then rebinds the row on every call, so
 * each visibility, colour and listener is set again when a row is recycled. The entity's flags
 * decide which optional views exist, and every later use checks the same flag. Download, cancel,
 * play/pause, ringtone and share clicks go to the ItemControlListener, while favourite clicks are
 * handled here against the database.
 */
package com.brabelor.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.entity.SongListEntity;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.template.AudioCls;
import com.brabelor.utilities.MyLog;
import com.brabelor.utilities.Utilities;

import java.util.ArrayList;

/**
 * This is SongListAdapter for SongListAct create and set List adapter to
 * SongListAct, it also help to change view as per song's downloaded , playing,
 * pause status .
 */
public class SongListAdapter extends BaseAdapter {

	private final String										TAG				= "SongListAdapter";
	/**
	 * Obtained from the context in the constructor and used by getView to inflate rows with the
	 * entity's layout.
	 */
	private LayoutInflater									inflater			= null;
	Context														cntxtAdapter;
	ArrayList<AudioCls>									alAudio;
	ItemControlListener										controlListener;
	DownloadManager											downloadManager;
	Utilities													mUtilities;
	SongListAct													activity;
	/**
	 * Applied to title and artist only when the entity's Typeface_Required flag is set; while it
	 * is null the layout's own font stays.
	 */
	private Typeface											typeface;
	/**
	 * Favourites store, queried on every bind and again on each favourite click.
	 */
	DatabaseHelper_Favourites									databaseHelper;
	ArrayList<AudioCls>									alFavouriteAudio;
	SongListEntity												songListEntity;
	Typeface														SongFont,AlbumFont;
	
	/**
	 * Keeps a reference to the given list rather than a copy, so rows and clicks read its current
	 * contents; the favourites helper and Utilities are built from the given context.
	 */
	public SongListAdapter(ArrayList<AudioCls> alAudio, Context cntxtAdapter,
			SongListEntity songListEntity, DownloadManager downloadManager,
			SongListAct activity) {

		this.cntxtAdapter 		= cntxtAdapter;
		this.alAudio 			= alAudio;
		this.songListEntity 	= songListEntity;
		alFavouriteAudio 		= new ArrayList<AudioCls>();
		inflater 				= (LayoutInflater) this.cntxtAdapter.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.downloadManager 	= downloadManager;
		mUtilities 				= new Utilities(cntxtAdapter);
		this.activity 			= activity;
		databaseHelper 			= new DatabaseHelper_Favourites(this.cntxtAdapter);
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return alAudio == null ? 0 : alAudio.size();
	}

	@Override
	public Object getItem(int position) {
		return alAudio.get(position);
	}

	@Override
	public long getItemId(int position) {
		return alAudio.get(position).getiId();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row is inflated only when no recycled one is given; its views are looked up once and
		// kept in a ViewHolder so rebinding skips findViewById.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(
					songListEntity.res_layout_song_list_item, parent, false);

			holder.txtvwTitle = (TextView) convertView
					.findViewById(songListEntity.res_id_txtvwSongTitle);

			holder.txtvwArtist = (TextView) convertView
					.findViewById(songListEntity.res_id_txtvwSongArtist);

			holder.progBarDownload = (ProgressBar) convertView
					.findViewById(songListEntity.res_id_progBarDownload);
			
			holder.frmlaySongListItem = (FrameLayout) convertView
					.findViewById(songListEntity.res_id_frmlaySongListItem);
			/**checking flag for play_pause button**/
			if (songListEntity.Item_Play_Pause_Required) {

				holder.imgvwListPlayPause = (ImageView) convertView
						.findViewById(songListEntity.res_id_imgvwListPlayPauseID);
			}/**checking flag for ringtone button**/
			if (songListEntity.Item_Ringtone_Required) {

				holder.imgvwRingtone = (ImageView) convertView
						.findViewById(songListEntity.res_id_imgvwRingtone);
			}/**checking flag for favourite icon option**/
			if (songListEntity.Favourite_Required) {
				holder.imgvwFavouriteIcon = (ImageView) convertView
						.findViewById(songListEntity.res_id_favourite_icon);
			}/**checking flag for song share  button**/
			if (songListEntity.Song_Share_Required) {
				
				holder.imgvwSongShare = (ImageView) convertView.findViewById(songListEntity.res_id_imgvwSongShare);
			}/**checking flag for item_download_required**/
			// The download and cancel views are looked up together under one flag.
			if (songListEntity.Item_Download_Required) {

				holder.imgvwItemDownload = (ImageView) convertView
						.findViewById(songListEntity.res_id_imgvwItemDownloadID);
				holder.imgvwDownloadCancel = (ImageView) convertView
						.findViewById(songListEntity.res_id_imgvwDownloadCancel);
				
			}
			
			// The holder travels with the row, so the else branch gets the same views back when
			// this row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebinding runs for new and recycled rows alike, so every setting below has to cover each
		// state or a row would keep its earlier song's look.
		SetControlsAsPerSongStatus(holder, position, convertView);
		return convertView;
	}

	/**
	 * Sets one row for the song at position: texts and fonts, download views from the
	 * DownloadManager status and then from the progress map, title highlight and play/pause icon
	 * from the media player, favourite and ringtone icons, and click listeners that capture
	 * position and read alAudio again when clicked.
	 */
	private void SetControlsAsPerSongStatus(final ViewHolder holder,
			final int position, final View row) {

		String strSLink = alAudio.get(position).getStrSLink();
		// The status is looked up by the song's link, and a null status is handled as its own case
		// below.
		Status isDownloaded = downloadManager.getStatus(strSLink);

		MyLog.d(TAG, "isDownloaded = " + isDownloaded + ";  url = " + strSLink);

		if (songListEntity.Typeface_Required && typeface != null) {

			holder.txtvwTitle.setTypeface(typeface);
			holder.txtvwArtist.setTypeface(typeface);
		}

		holder.txtvwTitle.setText(alAudio.get(position).getStrTitle());
		
		// The second line shows the album when bShowAlbumName is set, otherwise the artist. A null
		// or empty string hides that line.
		String strAlbumName = songListEntity.bShowAlbumName ? 
				alAudio.get(position).getStrAlbum() : alAudio.get(position).getStrArtist();
		
		holder.txtvwArtist.setText(strAlbumName);
		
		if (strAlbumName != null) {
			
			if (strAlbumName.equalsIgnoreCase("") || strAlbumName == null) {
				
				holder.txtvwArtist.setVisibility(View.GONE);
			}
			else {
				
				holder.txtvwArtist.setVisibility(View.VISIBLE);
			}
		} else {
			holder.txtvwArtist.setVisibility(View.GONE);
		}
		// Reset to the normal colour first so a recycled row does not keep a highlight; the player
		// check below may switch it back.
		holder.txtvwTitle.setTextColor(songListEntity.res_color_item_normal);
		// Uses the frame's current height, which is zero for a row that has not been laid out yet.
		setProgressBarHeight(holder.progBarDownload, holder.frmlaySongListItem);
		boolean bDownloaded = isDownloaded == Status.COMPLETE;

		// The download and cancel views are only looked up when Item_Download_Required was set at
		// inflate time, so each use below checks that flag.
		if (isDownloaded == Status.COMPLETE) {

			if (songListEntity.Item_Download_Required)
				holder.imgvwItemDownload.setVisibility(View.INVISIBLE);
			holder.progBarDownload.setVisibility(View.INVISIBLE);
			if (songListEntity.Item_Download_Required)
				holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
			
			if(songListEntity.Item_Ringtone_Required){
				
				holder.imgvwRingtone.setVisibility(View.VISIBLE);
			}
		}
		// The four status blocks exclude each other, but the progress-map block further down sets
		// the progress bar and cancel icon again for any status other than COMPLETE; IN_PROGRESS
		// with no map entry for the link therefore ends with both hidden.
		if (isDownloaded == Status.IN_PROGRESS) {

			holder.progBarDownload.setVisibility(View.VISIBLE);
			if (songListEntity.Item_Download_Required) {
				holder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
				holder.imgvwItemDownload.setVisibility(View.INVISIBLE);
			}
			
			if(songListEntity.Item_Ringtone_Required){
				
				holder.imgvwRingtone.setVisibility(View.INVISIBLE);
			}
		}
		if (isDownloaded == Status.INCOMPLETE) {

			if (songListEntity.Item_Download_Required)
				holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
			holder.progBarDownload.setVisibility(View.INVISIBLE);
			if (songListEntity.Item_Download_Required)
				holder.imgvwItemDownload.setVisibility(View.VISIBLE);
			
			if(songListEntity.Item_Ringtone_Required){
				
				holder.imgvwRingtone.setVisibility(View.INVISIBLE);
			}
		}
		
		// For a null status the cancel icon is made visible here, yet the progress-map block below
		// sets it again because null is not COMPLETE.
		if (isDownloaded == null) {

			if (songListEntity.Item_Download_Required)
				holder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
			holder.progBarDownload.setVisibility(View.INVISIBLE);
			if (songListEntity.Item_Download_Required)
				holder.imgvwItemDownload.setVisibility(View.VISIBLE);
			
			if(songListEntity.Item_Ringtone_Required){
				
				holder.imgvwRingtone.setVisibility(View.INVISIBLE);
			}
		}
		
		
		if (songListEntity.Item_Download_Required) {

			// Listeners are set on every bind so they carry this row's current position, replacing
			// those left by the row's earlier song.
			holder.imgvwItemDownload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// controlListener has to be set through setItemControlListener before a click
					// arrives.
					controlListener.onItemDownloadClicked(position, alAudio.get(position).getStrSLink());
				}
			});
			
			holder.imgvwDownloadCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					controlListener.onItemCancelClicked(position, alAudio.get(position).getStrSLink());
				}
			});
		}

		/**song in not downloaded**/
		if (!bDownloaded) {

			// progressMapBase is a static map from song link to a progress value, shared with
			// SongListAct.
			if (SongListAct.progressMapBase.containsKey(strSLink)) {

				int iProgress = SongListAct.progressMapBase.get(strSLink);
				// A value of 45 shows the bar at 45 with the cancel icon; 100 or any negative
				// value hides both.
				if (iProgress >= 0 && iProgress < 100) {

					holder.progBarDownload.setVisibility(View.VISIBLE);
					holder.progBarDownload.setProgress(iProgress);
					if (songListEntity.Item_Download_Required)
						holder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
					
				} else {

					holder.progBarDownload.setVisibility(View.INVISIBLE);
					if (songListEntity.Item_Download_Required)
						holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
				}
			} else {

				holder.progBarDownload.setVisibility(View.INVISIBLE);
				if (songListEntity.Item_Download_Required)
					holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
			}
		}
		// The highlight needs a playing player, BaseActivity.iPosition equal to this row's
		// position, LIST_ARTIST_ID equal to BASE_ARTIST_ID and FAVOURITE_LIST_ID other than 1;
		// otherwise the normal colour set earlier stays.
		if (BaseActivity.mediaPlayer != null) {

			if (BaseActivity.mediaPlayer.isPlaying()) {

				if (BaseActivity.iPosition == position) {

					if ((BaseActivity.LIST_ARTIST_ID == BaseActivity.BASE_ARTIST_ID)
							&& FavouriteListActivity.FAVOURITE_LIST_ID != 1) {

						holder.txtvwTitle.setTextColor(songListEntity.res_color_item_highlight);
					} else {

						holder.txtvwTitle.setTextColor(songListEntity.res_color_item_normal);
					}
				} else {

					holder.txtvwTitle.setTextColor(songListEntity.res_color_item_normal);
				}
			}
		}
		
		/**checking favorite icon display required or not**/
		if (songListEntity.Favourite_Required) {
			holder.imgvwFavouriteIcon.setVisibility(View.VISIBLE);
				
			// Favourite state is read from the database on every bind, so the icon reflects the
			// stored state.
			AudioCls audioElem = databaseHelper.getSong(alAudio.get(position).getStrSLink());
			
			if (audioElem != null) {
				holder.imgvwFavouriteIcon.setImageResource(songListEntity.res_drawable_favourite_selected);
	
			} else {
					holder.imgvwFavouriteIcon.setImageResource(songListEntity.res_drawable_favourite_normal);	
			}
			
			// The database is checked again at click time, so the toggle follows the stored state
			// even if the icon is stale; icon, toast and player list refresh happen only when the
			// add or delete reports success.
			holder.imgvwFavouriteIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	
					/**getSong will return song is favorite or not**/
					if (databaseHelper.getSong(alAudio.get(position).getStrSLink()) == null) {
	
						if (databaseHelper.addSong(alAudio.get(position))) {
							holder.imgvwFavouriteIcon.setImageResource(songListEntity.res_drawable_favourite_selected);
							Toast.makeText(cntxtAdapter, "Song Added to Favourites", Toast.LENGTH_SHORT).show();
							activity.refreshPlayerList();
						}
					} else {
	
						if (databaseHelper.deleteSong(alAudio.get(position))) {
							holder.imgvwFavouriteIcon.setImageResource(songListEntity.res_drawable_favourite_normal);
							Toast.makeText(cntxtAdapter, "Song Removed from Favourites", Toast.LENGTH_SHORT).show();
							activity.refreshPlayerList();
						}
					}
				}
			});
		}
		
		/**checking flag for play_pause main item**/
		if (songListEntity.Item_Play_Pause_Required) {
			
			holder.imgvwListPlayPause.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							MyLog.e(TAG, "imgvwListPlayPause position = " + position);
							
							controlListener.onItemPlayPauseClicked(position, alAudio.get(position).getStrSLink());
						}
					});
			
			if (BaseActivity.mediaPlayer != null) {

				if (BaseActivity.mediaPlayer.isPlaying()) {

					// The pause icon follows the player's data source link, compared ignoring
					// case, rather than the stored position used for the title colour.
					if (strSLink.equalsIgnoreCase(BaseActivity.mediaPlayer.getStrDataSoure())) {

						holder.imgvwListPlayPause.setImageResource(songListEntity.res_drawable_list_pause);
					} else {

						holder.imgvwListPlayPause.setImageResource(songListEntity.res_drawable_list_play);
					}
				} else {

					holder.imgvwListPlayPause.setImageResource(songListEntity.res_drawable_list_play);
				}
			}
		}
		
		if (songListEntity.Item_Ringtone_Required) {

			if (bDownloaded) {

				holder.imgvwRingtone.setVisibility(View.VISIBLE);
			} else {

				holder.imgvwRingtone.setVisibility(View.INVISIBLE);
			}
			
			holder.imgvwRingtone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					MyLog.e(TAG, "ringtone position = " + position);
					MyLog.e(TAG, "ringtone title = " + alAudio.get(position).getStrTitle());
					
					controlListener.onItemRingtoneClicked(position,	alAudio.get(position).getStrSLink());
				}
			});
		}
		
		/**checking if flag is allowed for songShare**/
		if (songListEntity.Song_Share_Required) {
			
			holder.imgvwSongShare.setOnClickListener(new OnClickListener() {
								
				@Override
				public void onClick(View v) {
					
					// Only the title is passed on for sharing, not the link or position.
					controlListener.onItemShareClicked(alAudio.get(position).getStrTitle());
				}
			});
		}
	}

	/**
	 * Set Listener for ItemControl actions , play, pause, download
	 * 
	 * @param controlListener ItemControlListener
	 */
	public void setItemControlListener(ItemControlListener controlListener) {
		this.controlListener = controlListener;
	}

	@Override
	public int getItemViewType(int position) {
		// All rows share one layout, so any recycled row can be reused for any position.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are enabled for clicks only when they have no play/pause button.
		return !songListEntity.Item_Play_Pause_Required;
	}
	
	/**
	 * Matches the bar's minimum height to the frame's height at bind time; any exception is
	 * printed and binding carries on.
	 */
	private void setProgressBarHeight(ProgressBar progBarDownload, FrameLayout frmlaySongListItem){
		
		try {
			
			progBarDownload.setMinimumHeight(frmlaySongListItem.getHeight());
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * This is ViewHolder for SongList Array Adapter. For help to hold view of every
	 * item.
	 */
	public class ViewHolder {

		/**
		 * Title, artist, progress bar and frame are always looked up; each image view stays null
		 * when its entity flag was off at inflate time.
		 */
		public TextView txtvwTitle;
		public TextView txtvwArtist;
		public ImageView imgvwListPlayPause;
		public ProgressBar progBarDownload;
		public ImageView imgvwDownloadCancel;
		public ImageView imgvwRingtone;
		public int iPosition;
		public ImageView imgvwFavouriteIcon;
		public ImageView imgvwItemDownload;
		public ImageView imgvwSongShare;
		public FrameLayout frmlaySongListItem;

	}
}
