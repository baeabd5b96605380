/*
 * Holds a message for a wallpaper download tried without Wi-Fi.
 */
package com.brabelor.utilities;

/**
 * Texts shown to the user in toasts.
 */
public class TableSMSMessages {

	public static final String WifiConnectionNotFound = "Wi-Fi connection not found. Wallpapers download over Wi-Fi only.";
}
