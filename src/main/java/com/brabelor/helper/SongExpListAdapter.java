/*
 * Builds an expandable song list where each song has a title row and one row of controls beneath
 * it. Group views read only the title and the player state shared in BaseActivity. Child views
 * combine the DownloadManager status, the shared progress map and the player's data source to
 * choose which buttons show. Every child bind re-registers click handlers that capture that row's
 * position and link and call the ItemControlListener. Views are recycled through holder objects
 * kept in each view's tag.
 */
package com.brabelor.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.entity.SongExpListEntity;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.template.AudioCls;
import com.brabelor.utilities.MyLog;

import java.util.ArrayList;

/**
 * Expandable song list for SongExpListAct. Each song is a group row showing its title, with one
 * child row holding the song's controls: play/pause, download, cancel with the download's
 * progress, ringtone once downloaded, and caller tune. Clicks go to the ItemControlListener with
 * the song's position and link.
 */
public class SongExpListAdapter extends BaseExpandableListAdapter {

	private final String TAG = "SongExpListAdapter";
	LayoutInflater inflater;
	ArrayList<AudioCls> alAudio;
	SongExpListEntity songExpListEntity;
	DownloadManager downloadManager;
	/**
	 * Must be non-null before any control is clicked. Handlers read this field at click time, so a
	 * listener set later through setItemControlListener also receives clicks from rows already
	 * bound.
	 */
	ItemControlListener controlListener;

	public SongExpListAdapter(Context cntxtAdapter, ArrayList<AudioCls> alAudio,
			SongExpListEntity songExpListEntity, DownloadManager downloadManager,
			ItemControlListener controlListener) {
		this.alAudio = alAudio;
		this.songExpListEntity = songExpListEntity;
		this.downloadManager = downloadManager;
		this.controlListener = controlListener;
		inflater = LayoutInflater.from(cntxtAdapter);
	}

	/**
	 * Set Listener for ItemControl actions: play, pause, download, cancel, ringtone, caller tune
	 */
	public void setItemControlListener(ItemControlListener controlListener) {
		this.controlListener = controlListener;
	}

	@Override
	public int getGroupCount() {
		// A null list shows nothing; the other methods index alAudio directly and assume the
		// position is in range.
		return alAudio == null ? 0 : alAudio.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One row of controls per song
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return alAudio.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the same AudioCls as its group, since the single child only holds that
		// song's controls.
		return alAudio.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids come from the song's own id; with hasStableIds false the list does not rely on them
		// across data changes.
		return alAudio.get(groupPosition).getiId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Always 0, the only child position.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolderGroup holder;
		// The screen refreshes rows by passing whichever list row sits at a position, which may
		// be a child row; a fresh group row is made then.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolderGroup)) {
			// Without the tag check, a recycled child row's ViewHolder would be cast to
			// ViewHolderGroup and throw ClassCastException.
			holder = new ViewHolderGroup();
			convertView = inflater.inflate(songExpListEntity.res_layout_exp_song_group_item,
					parent, false);
			holder.txtvwSongTitle = (TextView) convertView
					.findViewById(songExpListEntity.res_id_txtvwSongTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}

		holder.txtvwSongTitle.setText(alAudio.get(groupPosition).getStrTitle());

		// The title is highlighted only while the player plays this position from this list, not
		// from the favourites.
		holder.txtvwSongTitle.setTextColor(songExpListEntity.res_color_item_normal);
		// The normal colour is set first so a recycled row that was highlighted loses it. All four
		// tests must pass. Example: song 3 playing while FAVOURITE_LIST_ID is 1 leaves row 3 in
		// the normal colour.
		if (BaseActivity.mediaPlayer != null && BaseActivity.mediaPlayer.isPlaying()
				&& BaseActivity.iPosition == groupPosition
				&& BaseActivity.LIST_ARTIST_ID == BaseActivity.BASE_ARTIST_ID
				&& FavouriteListActivity.FAVOURITE_LIST_ID != 1) {
			holder.txtvwSongTitle.setTextColor(songExpListEntity.res_color_item_highlight);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Same reason as the group row: a recycled group view carries a ViewHolderGroup tag and
		// must not be cast to ViewHolder.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = inflater.inflate(songExpListEntity.res_layout_exp_song_child_item,
					parent, false);
			holder.imgvwListPlayPause = (ImageView) convertView
					.findViewById(songExpListEntity.res_id_imgvwListPlayPause);
			holder.imgvwItemDownload = (ImageView) convertView
					.findViewById(songExpListEntity.res_id_imgvwItemDownload);
			holder.imgvwDownloadCancel = (ImageView) convertView
					.findViewById(songExpListEntity.res_id_imgvwDownloadCancel);
			holder.progBarDownload = (ProgressBar) convertView
					.findViewById(songExpListEntity.res_id_progBarDownload);
			holder.imgvwRingtone = (ImageView) convertView
					.findViewById(songExpListEntity.res_id_imgvwRingtone);
			holder.imgvwCallertune = (ImageView) convertView
					.findViewById(songExpListEntity.res_id_imgvwCallertune);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs on every bind, because a recycled child row keeps the visibility, image and click
		// handlers of the song it showed before.
		SetControlsAsPerSongStatus(holder, groupPosition);
		return convertView;
	}

	private void SetControlsAsPerSongStatus(ViewHolder holder, final int position) {
		final String strSLink = alAudio.get(position).getStrSLink();
		// The link is the key for both the DownloadManager status and the progress map, and is
		// also compared with the player's data source.
		Status isDownloaded = downloadManager.getStatus(strSLink);
		boolean bDownloaded = isDownloaded == Status.COMPLETE;

		MyLog.d(TAG, "isDownloaded = " + isDownloaded + ";  url = " + strSLink);

		// COMPLETE hides download, bar and cancel; IN_PROGRESS shows bar and cancel and hides
		// download; any other status shows only download. For songs not yet downloaded, the bar
		// and cancel are then decided again from the progress map.
		if (isDownloaded == Status.COMPLETE) {
			holder.imgvwItemDownload.setVisibility(View.INVISIBLE);
			holder.progBarDownload.setVisibility(View.INVISIBLE);
			holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
		} else if (isDownloaded == Status.IN_PROGRESS) {
			holder.progBarDownload.setVisibility(View.VISIBLE);
			holder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
			holder.imgvwItemDownload.setVisibility(View.INVISIBLE);
		} else {
			holder.progBarDownload.setVisibility(View.INVISIBLE);
			holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
			holder.imgvwItemDownload.setVisibility(View.VISIBLE);
		}
		// Only downloaded songs can be set as ringtone.
		holder.imgvwRingtone.setVisibility(bDownloaded ? View.VISIBLE : View.INVISIBLE);

		// For songs not yet downloaded, the progress reported so far decides: 0 to 99 shows the
		// bar and cancel, any other value or none hides both.
		if (!bDownloaded) {
			// Example: an entry of 45 shows the bar at 45 with cancel. An entry of 100, a negative
			// entry or no entry hides both. The download button keeps the visibility the status
			// chose above.
			Integer iProgress = BaseActivity.progressMapBase.get(strSLink);
			if (iProgress != null && iProgress >= 0 && iProgress < 100) {
				holder.progBarDownload.setVisibility(View.VISIBLE);
				holder.progBarDownload.setProgress(iProgress);
				holder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
			} else {
				holder.progBarDownload.setVisibility(View.INVISIBLE);
				holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
			}
		}

		// Pause is shown on the song the player is playing, play on every other one.
		if (BaseActivity.mediaPlayer != null && BaseActivity.mediaPlayer.isPlaying()
				&& strSLink.equalsIgnoreCase(BaseActivity.mediaPlayer.getStrDataSoure())) {
			// The compare ignores case and does not check the list or favourites flags used for
			// the title, so a playing song shows pause in any list that holds its link.
			holder.imgvwListPlayPause.setImageResource(songExpListEntity.res_drawable_list_pause);
		} else {
			holder.imgvwListPlayPause.setImageResource(songExpListEntity.res_drawable_list_play);
		}

		// Each handler captures this bind's position and link; setting handlers again on reuse
		// replaces the previous song's.
		holder.imgvwListPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controlListener.onItemPlayPauseClicked(position, strSLink);
			}
		});

		holder.imgvwItemDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controlListener.onItemDownloadClicked(position, strSLink);
			}
		});

		holder.imgvwDownloadCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controlListener.onItemCancelClicked(position, strSLink);
			}
		});

		holder.imgvwRingtone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controlListener.onItemRingtoneClicked(position, strSLink);
			}
		});

		holder.imgvwCallertune.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controlListener.onItemCallertuneClicked(position, strSLink);
			}
		});
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The screen opens its context menu on a child click.
		return true;
	}

	/**
	 * Holds the views of a group row.
	 */
	public class ViewHolderGroup {
		public TextView txtvwSongTitle;
	}

	/**
	 * Holds the views of a child row.
	 */
	public class ViewHolder {
		public ImageView imgvwListPlayPause;
		public ImageView imgvwItemDownload;
		public ImageView imgvwDownloadCancel;
		public ProgressBar progBarDownload;
		public ImageView imgvwRingtone;
		public ImageView imgvwCallertune;
	}
}
