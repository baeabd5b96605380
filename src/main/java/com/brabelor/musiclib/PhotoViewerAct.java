/*
 * Shows already-downloaded wallpapers in a full-screen pager. A caller first stores the screen's
 * resources via initvideoView; onCreate then reads the tapped index and the full list from the
 * intent. setupViews keeps only the items the download manager holds locally, maps the index into
 * that shorter list and hands both to PhotoViewAdapter. onStart and onStop open and close an
 * analytics session under one screen name.
 */
package com.brabelor.musiclib;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.dm.DownloadActivity;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.entity.PhotoViewerEntity;
import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.lazylist.ImageLoader_new;
import com.brabelor.template.WallpapersCls;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.Utilities;

import java.util.ArrayList;

public class PhotoViewerAct extends DownloadActivity {

    ArrayList<WallpapersCls> alWallpapers;

    PhotoViewerEntity mPhotoViewerEntity;
    /**
     * Static hand-off filled by initvideoView; it persists across launches until replaced.
     */
    public static PhotoViewerEntity photoViewerEntity;
    ViewPager pagerWallpaper;
    PhotoViewAdapter photoAdapter;
    public ImageLoader_new imageLoader;
    ArrayList<WallpapersCls> alDownWalls;
    Utilities mUtilities;
    InterstitialAd interstitial;

    /**
     * Must run before this activity starts, otherwise onCreate finishes at once.
     */
    public static void initvideoView(PhotoViewerEntity photoViewerEntity) {
        PhotoViewerAct.photoViewerEntity = photoViewerEntity;
    }

    /**
     * Index of the tapped item in the full intent list.
     */
    public int position = 0;
    /**
     * Index of that item within alDownWalls, computed by getDownloadedWallpapers.
     */
    public int iPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (photoViewerEntity != null) {
            mPhotoViewerEntity = photoViewerEntity;
        }
        if (mPhotoViewerEntity == null) {
            mPhotoViewerEntity = photoViewerEntity;
        }
        if (mPhotoViewerEntity != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(mPhotoViewerEntity.res_layout_photoviewer_screen);
            mUtilities = new Utilities(this);
            // Both extras are expected; position indexes alWallpapers, not the filtered list.
            position = getIntent().getExtras().getInt("position");
            alWallpapers = getIntent().getExtras().getParcelableArrayList("com.brabelor.musiclib.WALLPAPER_LIST");
            alDownWalls = new ArrayList<WallpapersCls>();
            setupViews();
        } else {
            finish();
        }

    }

    public void setupViews() {
        // Must come first: the adapter's page count reads alDownWalls, and setCurrentItem needs
        // iPosition.
        getDownloadedWallpapers();
        photoAdapter = new PhotoViewAdapter(this);
        pagerWallpaper = (ViewPager) findViewById(mPhotoViewerEntity.res_id_viewPager);
        pagerWallpaper.setAdapter(photoAdapter);
        pagerWallpaper.setCurrentItem(iPosition);

        if (mPhotoViewerEntity.showAdOnActivityLaunch) {
        }
    }

    public void showFullScreenAd() {
        try {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID);
            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);
            // The interstitial is shown the moment loading completes.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only entries whose remote link has a local file, rewriting both links to that path;
     * pos counts the entries kept so far.
     */
    private void getDownloadedWallpapers() {
        int pos = 0;
        for (int i = 0; i < alWallpapers.size(); i++) {
            // Taken before checking whether item i is local, so a non-local tapped item opens the
            // next local one. Example: five items, only 1 and 4 downloaded, position 2: at i=2 pos
            // is 1, so the pager opens on item 4. A position past the list leaves iPosition at 0.
            if (i == position) {
                iPosition = pos;
            }
            WallpapersCls wallPapercls = alWallpapers.get(i);
            String filePath = getDownloadManager().getFilePath(
                    wallPapercls.getStrWLink());
            if (filePath != null) {
                // Both links now name the local file; the adapter decodes strTLink.
                wallPapercls.setStrTLink(filePath);
                wallPapercls.setStrWLink(filePath);
                alDownWalls.add(wallPapercls);
                pos = pos + 1;
            }
        }
    }

    /**
     * These download callbacks stay empty because the screen shows only files that are already
     * downloaded.
     */
    @Override
    public void onDownloadStatusChanged(Downloader.DownloadStatus status, String filename,
            String url) {
    }

    @Override
    public void onDownloadStatusChanged(DownloadManager.Status status, String filename,
            String url) {
    }

    @Override
    public void onItemDownloadProgressChanged(String url, int progress) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            AnalyticsHelper.getInstance(this).onStart(
                    AppConstants.Google_Analytics_ID, "Wallpaper Pager Screen");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Closes the session under the same screen name used in onStart.
        AnalyticsHelper.getInstance(this).onStop("Wallpaper Pager Screen");
        super.onStop();
    }
}
