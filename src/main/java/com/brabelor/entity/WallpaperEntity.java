/*
 * Plain holder of the wallpaper cell's layout and view ids that WallpaperGridAdapter reads.
 */
package com.brabelor.entity;

/**
 * Filled by the app for WallpaperGridAdapter: the wallpaper cell and its view ids.
 */
public class WallpaperEntity {
	public int wallpaperItemLayoutID, imgvwitemID, imgvwDwnlditemId, progBarWallpaperDownloadID;
	/** Shown while a wallpaper's thumbnail is not loaded */
	public int res_drawable_appicon;
}
