/*
 * Binds a list of AudioCls songs to the rows of a ringtone screen, taking layout ids, optional
 * controls, drawables and colours from a SongListEntity. getView inflates or reuses a row and
 * caches its views in a ViewHolder. SetControlsAsPerSongStatus then sets the row's text, icons and
 * click handlers from several sources: the song's DownloadManager status, the static progress map
 * in SongListAct, the static player in BaseActivity and the favourites database. Most clicks are
 * forwarded to the ItemControlListener, which must be set through setItemControlListener before a
 * row control is tapped. Favourite taps are the exception: they write to the database directly,
 * then ask the RingtoneAct to refresh its player list.
 */
package com.brabelor.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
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
import com.brabelor.musiclib.RingtoneAct;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.template.AudioCls;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;
import com.brabelor.utilities.Utilities;

import java.util.ArrayList;

public class RingtoneListAdapter extends BaseAdapter {
	/*
	 * Variable for song list
	 */
	ArrayList<AudioCls> alAudio;
	ArrayList<AudioCls> alFavouriteAudio;
	Context cntxtAdapter;

	/*
	 * Inner class for maintaining one item view of a list item
	 */
	public class ViewHolder {
		public TextView txtvwTitle;
		public TextView txtvwArtist;
		public ImageView imgvwListPlayPause;
		public ImageView imgvwRingtone;
		public ImageView imgvwItemDownload;
		public ImageView imgvwSongShare;
		public ImageView imgvwFavouriteIcon;
		public ImageView imgvwDownloadCancel;
		public ProgressBar progBarDownload;
		public FrameLayout frmlaySongListItem;
		public int iPosition;
	}// end inner class ViewHolder

	/*
	 * inflater declaration, constant variables
	 */
	private LayoutInflater inflater = null;

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	/*
	 * SongListEntity declaration, controlListener for interface object, activity
	 * and download manager
	 */
	final private String TAG = "SongListAdapter";
	/**
	 * Supplies every layout, view id, drawable and colour used by a row, plus the flags that
	 * decide which optional controls exist at all.
	 */
	SongListEntity songListEntity;
	ItemControlListener controlListener;
	private Typeface typeface;
	/**
	 * Queried on each bind for the song's status by link; the size of its download list caps how
	 * many new downloads a tap may start.
	 */
	DownloadManager downloadManager;
	Utilities mUtilities;

	Typeface SongFont;
	Typeface AlbumFont;
	/**
	 * Told to refresh its player list after a favourite is added or removed here.
	 */
	RingtoneAct activity;
	/*
	 * DatabaseHelper_Favourites for the database handling of favourite songs
	 */
	DatabaseHelper_Favourites databaseHelper;

	/* Constructor of the class Ringtone List Adapter */
	public RingtoneListAdapter(ArrayList<AudioCls> alAudio,
			Context context, SongListEntity songListEntity,
			DownloadManager downloadManager, RingtoneAct activity) {
		// The caller's list reference is stored, not a copy, so later edits to that list appear in
		// the rows once the adapter is notified.
		this.cntxtAdapter = context;
		this.alAudio = alAudio;
		this.songListEntity = songListEntity;
		alFavouriteAudio = new ArrayList<AudioCls>();
		inflater = (LayoutInflater) cntxtAdapter
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.downloadManager = downloadManager;
		mUtilities = new Utilities(context);
		this.activity = activity;
		databaseHelper = new DatabaseHelper_Favourites(cntxtAdapter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {

		// A null list yields zero rows, so the list never asks for an item.
		return alAudio != null ? alAudio.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return alAudio.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// The song's own id is returned, but hasStableIds reports false, so the list does not rely
		// on it across data changes.
		return alAudio.get(position).getiId();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#hasStableIds()
	 */
	public boolean hasStableIds() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// Views are looked up only when a new row is inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					songListEntity.res_layout_song_list_item, parent, false);

			viewHolder.txtvwTitle = (TextView) convertView
					.findViewById(songListEntity.res_id_txtvwSongTitle);
			viewHolder.txtvwArtist = (TextView) convertView
					.findViewById(songListEntity.res_id_txtvwSongArtist);
			viewHolder.progBarDownload = (ProgressBar) convertView
					.findViewById(songListEntity.res_id_progBarDownload);
			viewHolder.frmlaySongListItem = (FrameLayout) convertView
					.findViewById(songListEntity.res_id_frmlaySongListItem);

			// Optional controls are looked up only when their flag is set, otherwise the holder
			// field stays null; every later use of these fields is guarded by the same flag.
			if (songListEntity.Item_Play_Pause_Required)
				viewHolder.imgvwListPlayPause = (ImageView) convertView
						.findViewById(songListEntity.res_id_imgvwListPlayPauseID);

			if (songListEntity.Item_Ringtone_Required)
				viewHolder.imgvwRingtone = (ImageView) convertView
						.findViewById(songListEntity.res_id_imgvwRingtone);

			if (songListEntity.Favourite_Required)
				viewHolder.imgvwFavouriteIcon = (ImageView) convertView
						.findViewById(songListEntity.res_id_favourite_icon);

			if (songListEntity.Song_Share_Required)
				viewHolder.imgvwSongShare = (ImageView) convertView
						.findViewById(songListEntity.res_id_imgvwSongShare);

			if (songListEntity.Item_Download_Required) {
				viewHolder.imgvwItemDownload = (ImageView) convertView
						.findViewById(songListEntity.res_id_imgvwItemDownloadID);
				viewHolder.imgvwDownloadCancel = (ImageView) convertView
						.findViewById(songListEntity.res_id_imgvwDownloadCancel);
			}
			// Stores the holder on the row so a recycled row skips the findViewById calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// New and recycled rows both go through the full reset, because a recycled row still shows
		// the previous song's icons and colours.
		SetControlsAsPerSongStatus(viewHolder, position, convertView);

		return convertView;
	}

	/*
	 * Function for setting the title and download icon for the songs available
	 * in list.
	 * 
	 * @param ViewHolder holder, int i, View v
	 */
	private void SetControlsAsPerSongStatus(final ViewHolder holder,
			final int i, View v) {
		// The link is the key for the download status, the progress map, the player comparison and
		// the favourites lookup.
		final String strSongLink = alAudio.get(i).getStrSLink();
		final Status isDownloaded = downloadManager.getStatus(strSongLink);
		final int iSongId = alAudio.get(i).getiId();
		String albumName = null;
		String strSongTitle = alAudio.get(i).getStrTitle();

		MyLog.d(TAG, "isDownloaded = " + isDownloaded + ";  url = "
				+ strSongLink);

		// A typeface passed to setTypeface takes effect on the next bind, and only when the entity
		// asks for it and it is non-null.
		if (songListEntity.Typeface_Required) {
			if (typeface != null) {
				holder.txtvwTitle.setTypeface(typeface);
				holder.txtvwArtist.setTypeface(typeface);
			}
		}

		holder.txtvwTitle.setText(strSongTitle);

		// The second line shows either the album or the artist; when that text is null or empty,
		// the line is removed with GONE so the title takes the row's space.
		if (songListEntity.bShowAlbumName) {
			albumName = alAudio.get(i).getStrAlbum();
		} else {
			albumName = alAudio.get(i).getStrArtist();
		}

		holder.txtvwArtist.setText(albumName);

		if (albumName != null) {
			// A blank or null text hides the second line.
			if (!albumName.equalsIgnoreCase("") && albumName != null) {
				holder.txtvwArtist.setVisibility(View.VISIBLE);
			} else {
				holder.txtvwArtist.setVisibility(View.GONE);
			}
		} else {
			holder.txtvwArtist.setVisibility(View.GONE);
		}

		// Resets the title colour first, so a recycled row that was highlighted does not stay
		// highlighted; the playback block below may set the highlight again.
		holder.txtvwTitle.setTextColor(songListEntity.res_color_item_normal);

		// Runs on every bind because the row's height is only known once it has been laid out.
		setProgressBarHeight(holder.progBarDownload, holder.frmlaySongListItem);

		// Captured once, so the progress and ringtone blocks below agree with the status branches.
		boolean isSongCompleted = isDownloaded == Status.COMPLETE;

		// Each status branch sets the download, cancel, progress and ringtone icons; for a song
		// that is not complete, the progress-map block further down can still override the
		// progress bar and cancel icon.
		if (isDownloaded == Status.COMPLETE) {
			if (songListEntity.Item_Download_Required)
				holder.imgvwItemDownload.setVisibility(View.INVISIBLE);
			holder.progBarDownload.setVisibility(View.INVISIBLE);
			if (songListEntity.Item_Download_Required)
				holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
			if (songListEntity.Item_Ringtone_Required)
				holder.imgvwRingtone.setVisibility(View.VISIBLE);
		}
		if (isDownloaded == Status.IN_PROGRESS) {

			holder.progBarDownload.setVisibility(View.VISIBLE);
			if (songListEntity.Item_Download_Required) {
				holder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
				holder.imgvwItemDownload.setVisibility(View.INVISIBLE);
			}
			if (songListEntity.Item_Ringtone_Required)
				holder.imgvwRingtone.setVisibility(View.INVISIBLE);
		}
		if (isDownloaded == Status.INCOMPLETE) {
			if (songListEntity.Item_Download_Required)
				holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
			holder.progBarDownload.setVisibility(View.INVISIBLE);
			if (songListEntity.Item_Download_Required)
				holder.imgvwItemDownload.setVisibility(View.VISIBLE);
			if (songListEntity.Item_Ringtone_Required)
				holder.imgvwRingtone.setVisibility(View.INVISIBLE);
		}

		if (isDownloaded == null) {
			if (songListEntity.Item_Download_Required)
				holder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
			holder.progBarDownload.setVisibility(View.INVISIBLE);
			if (songListEntity.Item_Download_Required)
				holder.imgvwItemDownload.setVisibility(View.VISIBLE);
			if (songListEntity.Item_Ringtone_Required)
				holder.imgvwRingtone.setVisibility(View.INVISIBLE);
		}

		// Listeners are replaced on every bind so the click handlers use this position and holder
		// rather than the ones the recycled row had before.
		if (songListEntity.Item_Download_Required) {
			holder.imgvwItemDownload.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checks run in order: storage first, then the queue limit, then network. For
					// example, with three entries already queued and a limit of three, a toast is
					// shown and the icon stays visible.
					boolean isSdPresent = mUtilities.isSDCardAvailable();

					if (isSdPresent) {
						if (downloadManager.getDownloadList().size() < SongListAct.MAX_DOWNLOADS) {
							if (mUtilities.isOnline(cntxtAdapter)) {
								// Hidden before the listener starts the download; it stays hidden
								// until a later bind recomputes it from the status.
								holder.imgvwItemDownload
										.setVisibility(View.INVISIBLE);

								controlListener.onItemDownloadClicked(i,
										alAudio.get(i).getStrSLink());
							} else {
								holder.imgvwItemDownload
										.setVisibility(View.VISIBLE);
								if (mUtilities != null) {
									mUtilities
											.showDialog(
													AppConstants.NetworkErrorMessage,
													cntxtAdapter);
								}
							}
						} else {
							Toast toast = Toast
									.makeText(
											cntxtAdapter,
											"We cannot add more than "
													+ SongListAct.MAX_DOWNLOADS
													+ " files for downloading.",
											Toast.LENGTH_SHORT);

							toast.setGravity(Gravity.CENTER_VERTICAL
									| Gravity.CENTER, 0, 0);
							toast.show();
							holder.imgvwItemDownload
									.setVisibility(View.VISIBLE);
						}
					} else {
						Toast toast = Toast.makeText(cntxtAdapter,
								AppConstants.SDCardNotAvailable,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});

			holder.imgvwDownloadCancel
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The cancel icon is hidden at once; the listener does the
							// cancellation and the next bind shows the real state.
							holder.imgvwDownloadCancel
									.setVisibility(View.INVISIBLE);
							controlListener.onItemCancelClicked(i, alAudio
									.get(i).getStrSLink());
						}
					});
		}

		// Progress from the shared map wins for unfinished songs: a value from 0 to 99, say 40,
		// shows the bar at 40 with the cancel icon, while 100, a negative value or no entry hides
		// both.
		if (!isSongCompleted) {
			if (SongListAct.progressMapBase.containsKey(strSongLink)) {
				int iProgress = SongListAct.progressMapBase.get(strSongLink);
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

		// The title is highlighted only while the player is playing, the playing position equals
		// this row, the list artist id matches the base artist id and the favourite list id is not
		// 1. Otherwise it keeps the normal colour.
		if (BaseActivity.mediaPlayer != null) {
			if (BaseActivity.mediaPlayer.isPlaying()) {
				if (BaseActivity.iPosition == i) {
					if (BaseActivity.LIST_ARTIST_ID == BaseActivity.BASE_ARTIST_ID
							&& FavouriteListActivity.FAVOURITE_LIST_ID != 1) {
						holder.txtvwTitle
								.setTextColor(songListEntity.res_color_item_highlight);
					} else {
						holder.txtvwTitle
								.setTextColor(songListEntity.res_color_item_normal);
					}

				} else {
					holder.txtvwTitle
							.setTextColor(songListEntity.res_color_item_normal);
				}
			}
		}

		// The icon is chosen by whether the favourites database holds this link, so it reflects
		// changes made on other screens at the next bind.
		if (songListEntity.Favourite_Required) {
			holder.imgvwFavouriteIcon.setVisibility(View.VISIBLE);

			if (databaseHelper.getSong(alAudio.get(i).getStrSLink()) != null) {
				holder.imgvwFavouriteIcon
						.setImageResource(songListEntity.res_drawable_favourite_selected);
			} else {
				holder.imgvwFavouriteIcon
						.setImageResource(songListEntity.res_drawable_favourite_normal);
			}

			holder.imgvwFavouriteIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggle the song's favourite state
					AudioCls currentAudioCls = alAudio.get(i);
					// Toggles the favourite: a stored song is deleted, any other song is added.
					// The icon changes and the activity refreshes only when the database call
					// reports success; a failure shows a toast and leaves the icon unchanged.
					if (databaseHelper.getSong(currentAudioCls.getStrSLink()) != null) {
						if (databaseHelper.deleteSong(currentAudioCls)) {

							holder.imgvwFavouriteIcon
									.setImageResource(songListEntity.res_drawable_favourite_normal);
							Toast toast = Toast.makeText(cntxtAdapter,
									"Song Removed from Favourites",
									Toast.LENGTH_SHORT);

							toast.setGravity(Gravity.CENTER_VERTICAL
									| Gravity.CENTER, 0, 0);
							toast.show();
							activity.refreshPlayerList();
						} else {
							Toast toast = Toast.makeText(cntxtAdapter,
									"Unable to remove Song from Favourites",
									Toast.LENGTH_SHORT);

							toast.setGravity(Gravity.CENTER_VERTICAL
									| Gravity.CENTER, 0, 0);
							toast.show();
						}
					} else {
						if (databaseHelper.addSong(currentAudioCls)) {
							Toast toast = Toast.makeText(cntxtAdapter,
									"Song Added to Favourites",
									Toast.LENGTH_SHORT);

							toast.setGravity(Gravity.CENTER_VERTICAL
									| Gravity.CENTER, 0, 0);
							toast.show();
							holder.imgvwFavouriteIcon
									.setImageResource(songListEntity.res_drawable_favourite_selected);
							activity.refreshPlayerList();

						} else {
							Toast toast = Toast.makeText(cntxtAdapter,
									"Unable to add Song to Favourites",
									Toast.LENGTH_SHORT);

							toast.setGravity(Gravity.CENTER_VERTICAL
									| Gravity.CENTER, 0, 0);
							toast.show();
						}
					}

				}
			});
		}

		if (songListEntity.Item_Play_Pause_Required) {

			holder.imgvwListPlayPause.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					controlListener.onItemPlayPauseClicked(i, strSongLink);
				}
			});

			// Shows pause only for the row whose link matches the playing data source, ignoring
			// case; every other row shows play.
			if (BaseActivity.mediaPlayer != null) {

				if (BaseActivity.mediaPlayer.isPlaying()) {
					if (strSongLink.equalsIgnoreCase(BaseActivity.mediaPlayer
							.getStrDataSoure())) {
						holder.imgvwListPlayPause
								.setImageResource(songListEntity.res_drawable_list_pause);
					} else {
						holder.imgvwListPlayPause
								.setImageResource(songListEntity.res_drawable_list_play);
					}
				} else {
					holder.imgvwListPlayPause
							.setImageResource(songListEntity.res_drawable_list_play);
				}
			}
		}

		// Setting a ringtone is offered only once the file has finished downloading.
		if (songListEntity.Item_Ringtone_Required) {
			if (isSongCompleted) {
				holder.imgvwRingtone.setVisibility(View.VISIBLE);
			} else {
				holder.imgvwRingtone.setVisibility(View.INVISIBLE);
			}

			holder.imgvwRingtone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					controlListener.onItemRingtoneClicked(i, strSongLink);
				}
			});
		}

		if (songListEntity.Song_Share_Required) {
			holder.imgvwSongShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the title is passed, not the position or link.
					controlListener.onItemShareClicked(alAudio.get(i).getStrTitle());
				}
			});
		}
	}

	/*
	 * set the reference of SongListControlListener to the local
	 * ItemControlListener
	 * 
	 * @parm ItemControlListener controlListener
	 */
	public void setItemControlListener(ItemControlListener controlListener) {
		// Must be called before the user taps a row control, since every forwarded click calls
		// this listener.
		this.controlListener = controlListener;
	}

	/**
	 * A single row type means any recycled view can be reused for any position.
	 */
	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public boolean isEmpty() {
		// Always false, whatever getCount returns.
		return false;
	}

	public boolean areAllItemsEnabled() {

		return true;
	}

	public boolean isEnabled(int position) {
		// Whole rows take clicks only when no per-row play/pause button is used, so tapping the
		// row does not compete with the button.
		return !songListEntity.Item_Play_Pause_Required;
	}

	private void setProgressBarHeight(ProgressBar progBarDownload,
			FrameLayout frmlaySongListItem) {
		try {

			// A row that has not been laid out yet reports a height of 0, so a freshly inflated
			// row gets no minimum height until a later bind after layout.
			progBarDownload.setMinimumHeight(frmlaySongListItem.getHeight());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
