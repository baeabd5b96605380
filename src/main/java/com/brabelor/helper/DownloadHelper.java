package com.brabelor.helper;

/**
 * Where downloads go.
 */
public class DownloadHelper {

	/** The download folder, under external storage. */
	public static String strDirectory = "/musiclib";
}
