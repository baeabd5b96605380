/*
 * Plain holder of the layout and view ids that PhotoViewerAct reads, plus its ad switch; unset ids
 * stay 0.
 */
package com.brabelor.entity;

/**
 * Filled by the app for PhotoViewerAct: the pager screen, its page and the zoomable image's id.
 */
public class PhotoViewerEntity {
	public int res_layout_photoviewer_screen, res_id_viewPager, res_layout_photoviewer_item,
			res_id_touchimgvwphoto;
	/** Shown while a wallpaper is not decoded */
	public int res_drawable_appicon;
	public boolean showAdOnActivityLaunch;
}
