/*
 * Five row callbacks for a paged song list. Download, cancel and favourite also pass the row's
 * ViewHolder, so the row can be changed directly; favourite takes the position first.
 */
package com.brabelor.helper;

/**
 * The controls of one row of a song page; the position is the row's place on its page.
 */
public interface PagerItemControlListener {

	void onItemDownloadClicked(SongPagerListItemsAdapter.ViewHolder viewHolder, int position);

	void onItemCancelClicked(SongPagerListItemsAdapter.ViewHolder viewHolder, int position);

	void onItemFavouriteClicked(int position, SongPagerListItemsAdapter.ViewHolder viewHolder);

	void onItemPlayClicked(int position);

	void onItemMakeRingtoneClicked(int position);
}
