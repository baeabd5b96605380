/*
 * Handles a video row's share tap: it reads the title at its stored position from the adapter's
 * list and passes it to the adapter's listener.
 */
package com.brabelor.helper;

import android.view.View;

class VideoShareClickListener implements View.OnClickListener {

	private final int position;
	final VideoListAdapter adapter;

	VideoShareClickListener(VideoListAdapter videoListAdapter, int position) {
		adapter = videoListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.controlListener.onItemShareClicked(adapter.cVideoDatas.get(position).getStrTitle());
	}

}
