/*
 * Listens to the interstitial built by FullScreenAdRunnable and shows the ad as soon as it loads.
 * Each loaded ad is counted in the static BaseActivity.iAdsCounter. The static bAdShowingTimer
 * stays true from the ad opening until it closes or fails to load. The listener reaches the ad
 * through the runnable's activity, so it shows whatever interstitial that activity holds when the
 * load completes.
 */
package com.brabelor.musiclib;

import com.google.android.gms.ads.AdListener;
import com.brabelor.utilities.MyLog;

/**
 * Listener for the interstitial created in FullScreenAdRunnable; it tracks whether an ad is on screen.
 */
class FullScreenAdListener extends AdListener
{
    final FullScreenAdRunnable runnable;

    FullScreenAdListener(FullScreenAdRunnable adRunnable)
    {
        runnable = adRunnable;
    }

    public void onAdClosed()
    {
        super.onAdClosed();
        MyLog.e("SplashAct", "started onAdClosed ");
        // bAdShowingTimer is true only between the ad opening and its close or load failure.
        BaseActivity.bAdShowingTimer = false;
    }

    public void onAdFailedToLoad(int errorCode)
    {
        super.onAdFailedToLoad(errorCode);
        MyLog.e("SplashAct", "started onAdFailedToLoad errorCode=" + errorCode);
        BaseActivity.bAdShowingTimer = false;
    }

    public void onAdLoaded()
    {
        // The ad is shown as soon as it loads.
        runnable.activity.interstitial.show();
        // The counter rises once per loaded ad, not per closed ad.
        BaseActivity.iAdsCounter++;
        MyLog.e("SplashAct", "started onAdLoaded " + BaseActivity.iAdsCounter);
    }

    public void onAdOpened()
    {
        super.onAdOpened();
        MyLog.d("SplashAct", "InterstitialAd onAdOpened");
        BaseActivity.bAdShowingTimer = true;
    }
}
