/*
 * Plain holder of the resource ids, HTML text, colour and switches that AlbumProfileActivity
 * reads. Fields the app leaves unset keep the Java defaults.
 */
package com.brabelor.entity;

import android.graphics.Typeface;

/**
 * Filled by the app for AlbumProfileActivity: layout, text view id and the HTML text.
 */
public class AlbumProfileEntity {
	public int res_layout_albumprofile_screen, res_id_txtvwAlbumProfileText;
	public int albumProfileContentTextColor;
	/** HTML */
	public String albumProfileContentText, headerText;
	public boolean Typeface_Required, showAdOnActivityLaunch;
	public Typeface typeface;
}
