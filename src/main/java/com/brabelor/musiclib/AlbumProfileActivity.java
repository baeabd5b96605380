/*
 * Displays an album profile page built from an AlbumProfileEntity that initContent must store
 * before launch; it finishes immediately if none is set. It fills an HTML text view and the
 * inherited header title, applies an optional typeface, and may show a full-screen ad on launch.
 * Its own showFullScreenAd replaces the base one with an AdMob interstitial that shows itself once
 * loading finishes. Analytics tracking is tied to onStart and onStop.
 */
package com.brabelor.musiclib;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.entity.AlbumProfileEntity;
import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.utilities.AppConstants;

public class AlbumProfileActivity extends BaseActivity{
    private TextView txtvwAlbumProfileText;
    public static AlbumProfileEntity albumProfileEntity;
    AlbumProfileEntity mAlbumProfileEntity;
	InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childActivity = AlbumProfileActivity.class;

        if(null != albumProfileEntity){
            mAlbumProfileEntity = albumProfileEntity;
        }
        if(mAlbumProfileEntity == null){
            mAlbumProfileEntity = albumProfileEntity;
        }
        if( null != mAlbumProfileEntity){
            setContentView(mAlbumProfileEntity.res_layout_albumprofile_screen);
            initViews();
        } else{
            finish();
        }
    }

    private void initViews() {
        txtvwAlbumProfileText = (TextView)findViewById(mAlbumProfileEntity.res_id_txtvwAlbumProfileText);
        txtvwAlbumProfileText.setTextColor(mAlbumProfileEntity.albumProfileContentTextColor);
        txtvwAlbumProfileText.setText(Html.fromHtml(mAlbumProfileEntity.albumProfileContentText));
		txtvwHeaderTitle.setText(mAlbumProfileEntity.headerText);

        // The typeface is checked for null as well as the flag, so a set flag with no typeface
        // keeps the default font.
        if(mAlbumProfileEntity.Typeface_Required && mAlbumProfileEntity.typeface!=null){
            txtvwAlbumProfileText.setTypeface(mAlbumProfileEntity.typeface);
        }
		if (mAlbumProfileEntity.showAdOnActivityLaunch) {
			showFullScreenAd();
		}
    }
    public static void initContent(AlbumProfileEntity entity) {
        albumProfileEntity = entity;
    }
	
	@Override
	public void showFullScreenAd() {
		try{
			// A new InterstitialAd is built on each call, and the field holds the latest one,
			// which is the ad displayInterstitial shows.
			interstitial = new InterstitialAd(AlbumProfileActivity.this);
			// Insert the Ad Unit ID
			interstitial.setAdUnitId(AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID);

			AdRequest adRequest = new AdRequest.Builder().build();

			// Load ads into Interstitial Ads
			interstitial.loadAd(adRequest);
			// The listener shows the ad as soon as it loads, so no later call is needed to display
			// it.
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					displayInterstitial();
				}
			});
		}catch(Exception e){
			e.printStackTrace();	
		}
	}

	/**
	 * Shows the interstitial once it has loaded.
	 */
	public void displayInterstitial() {
		// Guards against calling show before the ad has finished loading.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
 	
    @Override
	public void onDownloadStatusChanged(Status status, String fileName, String filePath) {
		
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		try {
			AnalyticsHelper.getInstance(AlbumProfileActivity.this)
					.onStart(AppConstants.Google_Analytics_ID,
							"Album Profile Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	@Override
	protected void onStop() {
		// Stops tracking before super.onStop, under the same screen name used in onStart.
		AnalyticsHelper.getInstance(AlbumProfileActivity.this).onStop("Album Profile Screen");
		super.onStop();
	}
    
}
