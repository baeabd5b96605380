/*
 * Six row callbacks. Five pass the row's position and link, while share passes only a title, so a
 * share call carries no position.
 */
package com.brabelor.helper;

/**
 * The controls of one list row: each call names the row's position and the song's or video's
 * link.
 */
public interface ItemControlListener {

	void onItemDownloadClicked(int pos, String url);

	void onItemPlayPauseClicked(int pos, String url);

	void onItemRingtoneClicked(int pos, String url);

	void onItemCancelClicked(int pos, String url);

	void onItemCallertuneClicked(int pos, String url);

	void onItemShareClicked(String title);
}
