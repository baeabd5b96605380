/*
 * Detects tunnel decode through a hidden system property and builds a muted player for the same
 * audio. isTunnelDecodeEnabled reads the property by reflection and turns any failure into false.
 * createSilentMediaPlayer sets up a zero-volume player that starts itself once asynchronous
 * preparation ends, and the caller holds the returned player.
 */
package com.brabelor.visualizer.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

import com.brabelor.musiclib.media.BrabelorMediaPlayer;
import com.brabelor.utilities.MyLog;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * With tunnel decode the audio is decoded outside the app's output mix, and a Visualizer on the
 * player's session captures nothing. A silent player of the same audio gives it something to capture.
 */
public class TunnelPlayerWorkaround {

	private static final String TAG = "TunnelPlayerWorkaround";

	// System property a device sets to "true" when it decodes audio in tunnel mode.
	private static final String SYSTEM_PROP_TUNNEL_DECODE = "tunnel.decode";

	/** True only when the device reports tunnel decode; false when it cannot be read. */
	public static boolean isTunnelDecodeEnabled(Context context) {
		try {
			// android.os.SystemProperties is not in the public SDK.
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			// The static getBoolean(String, boolean) is invoked with a null receiver, and its
			// default of false covers an unset property.
			Method getBoolean = systemProperties.getMethod("getBoolean", String.class, boolean.class);
			return (Boolean) getBoolean.invoke(null, SYSTEM_PROP_TUNNEL_DECODE, false);
		} catch (Exception e) {
			MyLog.e(TAG, "isTunnelDecodeEnabled: " + e);
			return false;
		}
	}

	/** A player of path at volume 0, started once prepared. */
	public static BrabelorMediaPlayer createSilentMediaPlayer(Context context, String path) {
		BrabelorMediaPlayer player = new BrabelorMediaPlayer();
		try {
			player.setDataSource(path);
			player.setVolume(0f, 0f);
			player.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// prepareAsync returns at once, so the player is not yet playing when returned; the
			// listener starts it when preparation ends.
			player.prepareAsync();
		} catch (IOException e) {
			// Only an IOException is caught here, and the player is returned either way.
			MyLog.e(TAG, "createSilentMediaPlayer: " + e);
		}
		return player;
	}
}
