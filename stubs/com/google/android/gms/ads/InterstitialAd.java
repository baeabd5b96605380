// Stand-in for Google Mobile Ads' InterstitialAd. No ad network is here: a load always gives a
// blank ad, reported through onAdLoaded on the main looper, and show() reports onAdOpened.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private String strAdUnitId;
	private boolean bLoaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String strAdUnitId) {
		this.strAdUnitId = strAdUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * The load is reported later on the main looper, so a listener set right after this call
	 * still hears it.
	 */
	public void loadAd(AdRequest adRequest) {
		// No ad unit ID check here; the real loadAd throws IllegalStateException when none is set.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				bLoaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return bLoaded;
	}

	/** Shows the loaded ad once; without a loaded ad nothing happens. */
	public void show() {
		if (!bLoaded) {
			return;
		}
		bLoaded = false;
		if (adListener != null) {
			adListener.onAdOpened();
		}
	}
}
