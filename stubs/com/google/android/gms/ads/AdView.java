// Stand-in for Google Mobile Ads' banner AdView. No ad network is here: the banner is a plain,
// empty View, so loading, pausing, resuming and destroying it have nothing to do.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The real loadAd throws without an ad size and unit ID; this one checks nothing.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The blank ad is the empty view itself. */
	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
