/*
 * Builds a new interstitial for the BaseActivity and stores it in activity.interstitial. It then
 * requests an ad for the configured unit and attaches a FullScreenAdListener, which shows the ad
 * once it has loaded.
 */
package com.brabelor.musiclib;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;

class FullScreenAdRunnable implements Runnable
{
    final BaseActivity activity;

    FullScreenAdRunnable(BaseActivity baseActivity)
    {
        activity = baseActivity;
    }

    /**
     * Each run builds a fresh interstitial and replaces activity.interstitial.
     */
    public void run()
    {
    	  MyLog.e("SplashAct", "started showFullScreenAd");
    	  // The previous interstitial is dropped, and the listener later shows whichever one
    	  // activity.interstitial holds at load time.
    	  activity.interstitial = new InterstitialAd(activity);
    	  activity.interstitial.setAdUnitId(AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID);

    	  // Test ads are requested only on the emulator; real devices get live ads.
    	  AdRequest adRequest = new AdRequest.Builder()
    	  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    	  .build(); 
    	  activity.interstitial.loadAd(adRequest);  
    	 
    	  // loadAd alone does not display anything; this listener shows the ad once it loads.
    	  activity.interstitial.setAdListener(new FullScreenAdListener(this));
    }
}
