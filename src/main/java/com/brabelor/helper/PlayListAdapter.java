/*
 * Binds a list of playlist names to rows whose layout and text view id come from PlaylistEntity.
 * Rows are reused through a ViewHolder kept in each view's tag.
 */
package com.brabelor.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelor.entity.PlaylistEntity;
import com.brabelor.musiclib.PlaylistAct;

import java.util.ArrayList;

/**
 * The device playlists' names for PlaylistAct, one row each. Taps are handled by the screen's
 * list.
 */
public class PlayListAdapter extends BaseAdapter {

	ArrayList<String> alPlaylist;
	PlaylistEntity playlistEntity;
	LayoutInflater inflater;

	public PlayListAdapter(ArrayList<String> alPlaylist, Context cntxt,
			PlaylistEntity playlistEntity, PlaylistAct activity) {
		this.alPlaylist = alPlaylist;
		this.playlistEntity = playlistEntity;
		inflater = LayoutInflater.from(cntxt);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list; getItem and getView index the list directly and so are
		// reached only when the count is above zero.
		return alPlaylist == null ? 0 : alPlaylist.size();
	}

	@Override
	public Object getItem(int position) {
		return alPlaylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the parent for correct layout params but not attached; the ListView
			// attaches the row itself.
			convertView = inflater.inflate(playlistEntity.res_layout_playlist_item, parent, false);
			holder.txtvwPlaylistName = (TextView) convertView
					.findViewById(playlistEntity.res_id_txtvwPlaylistName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call, because a reused row still shows the previous name.
		holder.txtvwPlaylistName.setText(alPlaylist.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView txtvwPlaylistName;
	}
}
