/*
 * Collects constants as plain public static fields, so screens read them directly, with no
 * instance.
 */
package com.brabelor.utilities;

/**
 * Constants shared by the screens: intent extras, user messages and ad/analytics ids.
 */
public class AppConstants {

	/** Extra holding the video path or link that VideoViewAct plays. */
	public static final String PARAM_VIDEO_PATH = "videoUrl";

	public static final String DialogTitle = "Message";
	/**
	 * Shown by both the alert dialog path and the Utilities.showDialog path when a screen finds no
	 * network.
	 */
	public static final String NetworkErrorMessage = "No network connection. Please check your connection and try again.";
	/**
	 * SongListPagerAct shows this when the song list it receives is null or empty.
	 */
	public static final String DataNotAvailable = "Data is not available.";
	public static final String EntityNotAvailable = "Screen details are not available.";
	public static final String SDCardNotAvailable = "SD card is not available.";
	/**
	 * Shown when Utilities.isFreeSpaceAvailableOnSDCard is false, which covers both unmounted
	 * storage and too little free space, so the text names both.
	 */
	public static final String SDCardSpaceNotAvailable = "SD card is not available or has too little free space.";
	public static final String SongsNotAvailable = "Songs are not available.";

	/** Placeholders: an app puts its own ids here. */
	public static final String ADMOB_INTERSTITIAL_AD_UNIT_ID = "interstitial-ad-unit-id";
	public static final String Google_Analytics_ID = "analytics-tracking-id";
}
