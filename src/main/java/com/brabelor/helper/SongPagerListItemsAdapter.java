/*
 * Binds one page of songs to list rows, with every layout, view id, colour, drawable and feature
 * flag taken from a SongListPagerEntity. getView inflates or reuses a row and its ViewHolder.
 * setItemStatus then fills in the title and subtitle and picks which download controls show, using
 * the status from the shared BaseActivity.downloadManager and the static
 * SongListPagerAct.progressMapBase. It also highlights the playing song's title and wires each
 * button to the PagerItemControlListener. The playing-song match uses the page number from
 * setPagerPosition, which starts at 0, so it should be set before rows are drawn.
 */
package com.brabelor.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.entity.SongListPagerEntity;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.SongListPagerAct;
import com.brabelor.template.AudioCls;
import com.brabelor.utilities.MyLog;
import com.brabelor.utilities.Utilities;

import java.util.ArrayList;

public class SongPagerListItemsAdapter extends BaseAdapter{

	public final String TAG = "SongPagerListItemsAdapter";

	SongListPagerAct activity;
	ArrayList<AudioCls> alAudioCls;
	LayoutInflater inflater;	
	Utilities mUtilities;

	/**
	 * Page index used to turn a row position into an index in the whole song list.
	 */
	int iPagerPosition;
	PagerItemControlListener controlListener;
	DatabaseHelper_Favourites databaseHelper_Favourites;
	/**
	 * Supplies every resource id, colour, drawable, page size and feature flag that the rows use.
	 */
	SongListPagerEntity songListPagerEntity;

	public SongPagerListItemsAdapter(SongListPagerAct mActivity, ArrayList<AudioCls> mAudioCls, SongListPagerEntity songListPagerEntity){
		this.activity = mActivity; 
		this.alAudioCls = mAudioCls;
		this.songListPagerEntity = songListPagerEntity;
		inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUtilities = new Utilities(mActivity);
		// Favourites store, queried on every bind to pick the favourite icon.
		databaseHelper_Favourites = new DatabaseHelper_Favourites(mActivity);
	}

	@Override
	public int getCount() {
		return alAudioCls.size();
	}

	/**
	 * The page's first song is at iPagerPosition * single_list_size in the whole list.
	 */
	public void setPagerPosition(int iPagerPosition) {
		this.iPagerPosition = iPagerPosition;
	}

	@Override
	public Object getItem(int pos) {
		return alAudioCls.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Row ids come from the song's own id, not from its position.
		return alAudioCls.get(pos).getiId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyLog.e(TAG, "getView pager = " + iPagerPosition + ";  position = " + position);
		SongPagerListItemsAdapter.ViewHolder viewHolder;
		// A new row is inflated and its views are looked up once; the holder is kept as the row's
		// tag, so recycled rows skip findViewById.
		if(convertView == null) {
			MyLog.e(TAG, "getView with settag holder position = " + position);
			viewHolder = new SongPagerListItemsAdapter.ViewHolder();
			convertView = inflater.inflate(songListPagerEntity.res_layout_songs_pager_list_item, parent, false);
			viewHolder.txtvwSongTitle = (TextView)convertView.findViewById(songListPagerEntity.res_id_txtvwSongTitle);
			viewHolder.txtvwSongArtist = (TextView)convertView.findViewById(songListPagerEntity.res_id_txtvwSongArtist);
			viewHolder.progBarDownload = (ProgressBar)convertView.findViewById(songListPagerEntity.res_id_progBarDownload);
			viewHolder.imgvwSongPlay = (ImageView)convertView.findViewById(songListPagerEntity.res_id_imgvwSongPlay);

			// The ringtone view is looked up only when the flag is on and stays null otherwise;
			// every later use is behind the same flag.
			if(songListPagerEntity.Item_Ringtone_Required){
				viewHolder.imgvwSongRingtone = (ImageView)convertView.findViewById(songListPagerEntity.res_id_imgvwSongRingtone);
			}

			viewHolder.imgvwSongFavourite = (ImageView)convertView.findViewById(songListPagerEntity.res_id_imgvwSongFavourite);
			viewHolder.imgvwSongDownload = (ImageView)convertView.findViewById(songListPagerEntity.res_id_imgvwSongDownload);
			viewHolder.imgvwSongCancel = (ImageView)convertView.findViewById(songListPagerEntity.res_id_imgvwSongCancel);
			convertView.setTag(viewHolder);

		}else {
			MyLog.e(TAG, "getView with gettag holder position = " + position);
			viewHolder = (SongPagerListItemsAdapter.ViewHolder)convertView.getTag();
		}
		// A freshly inflated row has not been laid out yet, so getHeight() is 0 here; the bar gets
		// the row's real height only on a reused row.
		viewHolder.progBarDownload.setMinimumHeight(convertView.getHeight());
		setItemStatus(viewHolder, position);
		return convertView;
	}

	private void setItemStatus(SongPagerListItemsAdapter.ViewHolder viewHolder, final int position) {
		// Download status is looked up by the song's link in the manager shared through
		// BaseActivity.
		final String strSLink = alAudioCls.get(position).getStrSLink();
		Status mStatus = BaseActivity.downloadManager.getStatus(strSLink);
		viewHolder.txtvwSongTitle.setText(alAudioCls.get(position).getStrTitle());
		// The title is reset to the normal colour first, so a recycled row that was highlighted
		// does not keep that colour; only the player check below can change it.
		viewHolder.txtvwSongTitle.setTextColor(songListPagerEntity.res_color_item_normal);

		String strAlbum = "";
		// The subtitle shows the album when bShowAlbumName is set, and the artist otherwise.
		if(songListPagerEntity.bShowAlbumName){
			strAlbum = alAudioCls.get(position).getStrAlbum();
		}else{
			strAlbum = alAudioCls.get(position).getStrArtist();
		}
		viewHolder.txtvwSongArtist.setText(strAlbum);

		// GONE rather than INVISIBLE, so a missing subtitle takes no space in the row.
		if(strAlbum == null || strAlbum.equalsIgnoreCase("")){
			viewHolder.txtvwSongArtist.setVisibility(View.GONE);
		}else{
			viewHolder.txtvwSongArtist.setVisibility(View.VISIBLE);
		}
		boolean isComplete = (mStatus == Status.COMPLETE);

		// A finished download hides download, bar and cancel and offers the ringtone action; an
		// unfinished one hides the ringtone action.
		if(isComplete){
			viewHolder.imgvwSongDownload.setVisibility(View.INVISIBLE);
			viewHolder.progBarDownload.setVisibility(View.INVISIBLE);
			viewHolder.imgvwSongCancel.setVisibility(View.INVISIBLE);
			if(songListPagerEntity.Item_Ringtone_Required){
				viewHolder.imgvwSongRingtone.setVisibility(View.VISIBLE);	
			}
		}
		else{
			if(songListPagerEntity.Item_Ringtone_Required){
				viewHolder.imgvwSongRingtone.setVisibility(View.INVISIBLE);
			}
			// IN_PROGRESS shows bar and cancel, and INCOMPLETE shows the download button; the
			// progress map check further down can still hide bar and cancel.
			if(mStatus == Status.IN_PROGRESS){
				viewHolder.progBarDownload.setVisibility(View.VISIBLE);
				viewHolder.imgvwSongCancel.setVisibility(View.VISIBLE);
				viewHolder.imgvwSongDownload.setVisibility(View.INVISIBLE);
			}

			if(mStatus == Status.INCOMPLETE){
				viewHolder.imgvwSongCancel.setVisibility(View.INVISIBLE);
				viewHolder.progBarDownload.setVisibility(View.INVISIBLE);
				viewHolder.imgvwSongDownload.setVisibility(View.VISIBLE);
			}
		}

		// Listeners are rebound on every bind because recycled views would otherwise report the
		// position and holder of the song they showed before.
		viewHolder.imgvwSongDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controlListener.onItemDownloadClicked(viewHolder, position);
			}
		});

		viewHolder.imgvwSongCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controlListener.onItemCancelClicked(viewHolder, position);
			}
		});

		// For unfinished songs the progress map decides bar and cancel. A value from 0 to 99, say
		// 60, shows both with the bar at 60. A value of 100 or more, a negative value or no entry
		// hides both, even when the status is IN_PROGRESS.
		if(!isComplete){
			if(SongListPagerAct.progressMapBase.containsKey(strSLink)){
				int progress = SongListPagerAct.progressMapBase.get(strSLink);
				if(progress >= 0 && progress < 100){
					viewHolder.progBarDownload.setVisibility(View.VISIBLE);
					viewHolder.progBarDownload.setProgress(progress);
					viewHolder.imgvwSongCancel.setVisibility(View.VISIBLE);
				}
				else{
					viewHolder.progBarDownload.setVisibility(View.INVISIBLE);
					viewHolder.imgvwSongCancel.setVisibility(View.INVISIBLE);
				}
			}
			else{
				viewHolder.progBarDownload.setVisibility(View.INVISIBLE);
				viewHolder.imgvwSongCancel.setVisibility(View.INVISIBLE);
			}  
		}

		// The title is highlighted only while playing, when this row's song is at
		// BaseActivity.iPosition, the list and base artist ids match, the favourite list id is not 1
		// and the titles match ignoring case.
		if(BaseActivity.mediaPlayer != null){
			if(BaseActivity.mediaPlayer.isPlaying()){
				// For page 2 with single_list_size 20, row 3 matches when BaseActivity.iPosition
				// is 2 * 20 + 3 = 43.
				if(BaseActivity.iPosition == iPagerPosition * songListPagerEntity.single_list_size + position){
					if(BaseActivity.LIST_ARTIST_ID == BaseActivity.BASE_ARTIST_ID && FavouriteListActivity.FAVOURITE_LIST_ID != 1){
						if(BaseActivity.strTitle.equalsIgnoreCase(alAudioCls.get(position).getStrTitle())){
							viewHolder.txtvwSongTitle.setTextColor(songListPagerEntity.res_color_item_highlight);
						}else{
							viewHolder.txtvwSongTitle.setTextColor(songListPagerEntity.res_color_item_normal);
						}						
					}else{
						viewHolder.txtvwSongTitle.setTextColor(songListPagerEntity.res_color_item_normal);
					}
				}else{
					viewHolder.txtvwSongTitle.setTextColor(songListPagerEntity.res_color_item_normal);
				}
			}
		}

		// The icon is chosen by whether the favourites store returns a song for this link; with
		// the flag off the icon keeps the visibility its layout gives it.
		if(songListPagerEntity.Favourite_Required){
			viewHolder.imgvwSongFavourite.setVisibility(View.VISIBLE);
			if(databaseHelper_Favourites.getSong(alAudioCls.get(position).getStrSLink()) != null){
				viewHolder.imgvwSongFavourite.setImageResource(songListPagerEntity.res_drawable_favourite_selected);
			}else{
				viewHolder.imgvwSongFavourite.setImageResource(songListPagerEntity.res_drawable_favourite_normal);
			}

			viewHolder.imgvwSongFavourite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					controlListener.onItemFavouriteClicked(position, viewHolder);
				}
			});
		}
		viewHolder.imgvwSongPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controlListener.onItemPlayClicked(position);
			}
		});

		// While a player exists, each branch sets the play icon to res_drawable_list_play; with no
		// player the row keeps the icon from its layout or its last bind.
		if(BaseActivity.mediaPlayer != null){
			if(BaseActivity.mediaPlayer.isPlaying()){
				if(strSLink.equalsIgnoreCase(BaseActivity.mediaPlayer.getStrDataSoure())){
					viewHolder.imgvwSongPlay.setImageResource(songListPagerEntity.res_drawable_list_play);
				}else{
					viewHolder.imgvwSongPlay.setImageResource(songListPagerEntity.res_drawable_list_play);
				}
			}else{
				viewHolder.imgvwSongPlay.setImageResource(songListPagerEntity.res_drawable_list_play);
			}
		}

		// Repeats the ringtone visibility chosen above from the same isComplete value, then wires
		// the ringtone tap.
		if(songListPagerEntity.Item_Ringtone_Required){
			if(isComplete){
				viewHolder.imgvwSongRingtone.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imgvwSongRingtone.setVisibility(View.INVISIBLE);
			}

			viewHolder.imgvwSongRingtone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					controlListener.onItemMakeRingtoneClicked(position);
				}
			});
		}
	}

	/**
	 * Cached row views; imgvwSongRingtone is null when Item_Ringtone_Required is off.
	 */
	public class ViewHolder{
		TextView txtvwSongTitle;
		TextView txtvwSongArtist;
		ProgressBar progBarDownload;
		ImageView imgvwSongPlay;
		ImageView imgvwSongRingtone;
		ImageView imgvwSongFavourite;
		ImageView imgvwSongDownload;
		ImageView imgvwSongCancel;
	}

	/**
	 * When Item_Play_Pause_Required is set, no row is enabled as a list item, so list item clicks
	 * are off for every row.
	 */
	@Override
	public boolean isEnabled(int position) {
		if(songListPagerEntity.Item_Play_Pause_Required){
			return false;
		}
		return true;
	}

	/**
	 * Every row button forwards to this listener, so it must be set before rows can be tapped.
	 */
	public void setPagerItemControlListener(PagerItemControlListener controlListener){
		this.controlListener = controlListener;
	}
}
