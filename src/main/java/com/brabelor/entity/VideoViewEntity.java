/*
 * Plain holder of the layout and view ids VideoViewAct reads.
 */
package com.brabelor.entity;

/**
 * Filled by the app for VideoViewAct: its layout and VideoView id.
 */
public class VideoViewEntity {
	public int videoviewLayoutid, videovwID;
	public boolean showAdOnActivityLaunch;
}
