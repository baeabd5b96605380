/*
 * Shows one list of songs passed in the launching intent, plays them through the player fields
 * inherited from BaseActivity, and queues their downloads. A static SongListEntity, set through
 * initSongListAct before launch, supplies the layout, resource ids, colours, flags and ad
 * settings. onCreate reads artist ids and an optional song index from the extras. It stores the
 * list in the static alAudio and decides whether this list becomes the base list (alBaseAudio)
 * that playback follows. initViews then wires the adapter and clicks and may start a song by
 * simulating a click on the shared play/pause button. Download callbacks keep progressMapBase and
 * the download buttons in step. If no entity was set, the screen broadcasts a restart and finishes
 * instead.
 */
package com.brabelor.musiclib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.entity.SongListEntity;
import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.helper.DownloadHelper;
import com.brabelor.helper.HighlightListener;
import com.brabelor.helper.ItemControlListener;
import com.brabelor.helper.SongListAdapter;
import com.brabelor.helper.SongListAdapter.ViewHolder;
import com.brabelor.template.AudioCls;
import com.brabelor.template.CallerTuneCls;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;
import com.brabelor.utilities.Utilities;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the adapter's row-control listener (set in initViews) and as the highlight listener
 * (registered in each onResume), so row buttons and play-state changes call back into this screen.
 */
public class SongListAct extends BaseActivity implements HighlightListener, ItemControlListener {
    /**
     * The same object as this; the anonymous listeners use it where they need a Context.
     */
    Context cntxt;

    private final String TAG = "SongListAct";
    private ListView lstvwSongs;

    private AdView mAdView2;

    /**
     * Intent extra key for the parcelable ArrayList of AudioCls that fills the list.
     */
    public static final String SONG_LIST = "com.brabelor.musiclib.SONG_LIST";

    /**
     * Static, so it holds the list of the most recently created instance; every row handler below
     * indexes into it by adapter position.
     */
    public static ArrayList<AudioCls> alAudio;
    /**
     * Preference key for the index picked in the long-press dialog, which matches the order of
     * Options_Items.
     */
    public static final String SONG_OPTIONS = "com.brabelor.musiclib.SONG_OPTIONS";
    /**
     * Order matters: index 0 streams and index 1 also downloads, because showOptionsDialog
     * compares the stored index with 1.
     */
    public static final String[] Options_Items = { "Streaming", "Downloading" };

    SongListAdapter mSongListAdapter;

    /**
     * Must be set through initSongListAct before the activity starts; onCreate copies it into
     * mSongListEntity.
     */
    public static SongListEntity songListEntity;
    SongListEntity mSongListEntity;
    String strTAG = "SongListAct";
    /**
     * True only between onResume and onPause of this screen.
     */
    public static boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this screen as BaseActivity's current child activity before any shared player
        // code runs.
        BaseActivity.childActivity = SongListAct.class;
        cntxt = this;
        // When the static entity was never set, mSongListEntity stays null and the restart branch
        // at the end of onCreate runs.
        if (songListEntity != null) {
            mSongListEntity = songListEntity;

        }
        if (mSongListEntity == null) {
            mSongListEntity = songListEntity;
        }
        new Utilities(this);
        if (mSongListEntity != null) {
            // The layout comes from the entity, so every view id used later must belong to that
            // layout.
            setContentView(mSongListEntity.res_layout_song_screen);
            Intent intent = getIntent();
            Bundle myBundle = intent.getExtras();
            if (myBundle != null) {
                // getInt returns 0 for missing keys, so without extras both artist ids are 0 and
                // compare equal below.
                LIST_ARTIST_ID = myBundle.getInt("LIST_ARTIST_ID");
                BASE_ARTIST_ID = myBundle.getInt("BASE_ARTIST_ID");
                NUM_OF_ARTIST = myBundle.getInt("NUM_OF_ARTIST");
                /**
                 * PLAY_SONG_NUMBER is the index of the song to play; -1 when no song is given
                 */
                PLAY_SONG_NUMBER = myBundle.getInt("PLAY_SONG_NUMBER", -1);

            }
            // Without this extra, alAudio keeps whatever list an earlier instance stored, because
            // the field is static.
            if (intent.hasExtra(SONG_LIST)) {
                alAudio = this.getIntent().getParcelableArrayListExtra(SONG_LIST);
                if (alAudio != null) {
                    // An empty or null list only shows a toast; setup still continues with that
                    // list.
                    if (alAudio.size() > 0) {
                        // do nothing
                    } else {
                        Toast toast = Toast.makeText(this, AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } else {
                    Toast toast = Toast.makeText(this, AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                // A list whose id matches the base id becomes the base list directly. Any other
                // list claims the base role only while nothing is playing and the BASE_OPENED
                // preference is still false. Once that flag is saved, this branch leaves the base
                // list alone; a row tap in onListItemClicked still takes it over.
                if (LIST_ARTIST_ID == BASE_ARTIST_ID) {

                    alBaseAudio = alAudio;
                } else {

                    // A null player counts the same as a player that is not playing, so the else
                    // branch repeats the claim without the play-state check.
                    if (mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying() && !bSongPlaying) {
                            boolean isbaseSet = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                                    "BASE_OPENED", false);
                            if (!isbaseSet) {
                                savePreferences();
                                // make this list the base list
                                BASE_ARTIST_ID = LIST_ARTIST_ID;

                                alBaseAudio = alAudio;

                            }

                        }

                    } else {
                        boolean isbaseSet = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                                "BASE_OPENED", false);
                        if (!isbaseSet) {
                            savePreferences();
                            // make this list the base list
                            BASE_ARTIST_ID = LIST_ARTIST_ID;
                            alBaseAudio = alAudio;

                        }
                    }
                }

                MyLog.d(strTAG, "=============== " + 0 + " ITEMS ARE FOUND IN ARRAY LIST ===========");
            } else {
                MyLog.d("Debug", "========== error: array not found =========================");

            }
            try {
                // Any exception in initViews is swallowed, which skips everything after it: header
                // title, ads and seek bar setup.
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // The action name is built from the running package name followed by ".RESTART_APP";
            // the activity then drops its notification and finishes with result code 5.
            Intent restartintent = new Intent(getApplicationContext().getPackageName() + ".RESTART_APP");
            sendBroadcast(restartintent);
            removeNotification();
            setResult(5);
            finish();
        }
    }

    /**
     * Sets BASE_OPENED to true with a synchronous commit, so the check in onCreate sees it at
     * once. A failure is only printed.
     */
    private void savePreferences() {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putBoolean("BASE_OPENED", true);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to initialize the layout
     * 
     */
    private void initViews() {
        // The list view and its adapter share the static alAudio, so a later onCreate that
        // replaces that field changes what row positions index.
        lstvwSongs = (ListView) findViewById(mSongListEntity.res_id_lstvwSongs);

        mSongListAdapter = new SongListAdapter(alAudio, this, mSongListEntity, SongListAct.downloadManager, this);

        // A custom typeface is applied only when the entity asks for it.
        if (mSongListEntity.Typeface_Required) {
            mSongListAdapter.setTypeface(mSongListEntity.typeface);
        }

        mSongListAdapter.setItemControlListener(this);
        lstvwSongs.setAdapter(mSongListAdapter);
        lstvwSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // A plain tap passes option 0, which is the streaming option.
                onListItemClicked(position, 0);

            }
        });

        lstvwSongs.setLongClickable(true);
        lstvwSongs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Returning true consumes the long press, so the plain tap handler does not also
                // fire.
                showOptionsDialog(position);

                return true;
            }
        });

        // Auto-play happens only on the first launch that finds nothing playing. Later launches
        // select item 0 without starting it. An empty or null list selects nothing.
        if (mBaseEntity.Play_First_Song) {

            // A song already playing or paused is left as it is.
            if (bSongPlaying) {
                if (bSongPaused) {
                } else {
                }

            } else if (alAudio != null && !alAudio.isEmpty()) {
                boolean firstOpened = getFirstSongPref();
                if (!firstOpened) {
                    MyLog.d(TAG, "mBaseEntity.Play_First_Song=" + mBaseEntity.Play_First_Song);
                    // A song chosen earlier is resumed. Only when none is set is item 0 picked.
                    if ((strSongURL) != null) {
                        imgvwPlayPause.performClick();
                    } else {
                        strTitle = alAudio.get(0).getStrTitle();
                        strSongURL = alAudio.get(0).getStrSLink();
                        iPosition = 0;
                        imgvwPlayPause.performClick();
                    }

                    // Saved only after the click, so the next launch takes the else branch and
                    // just selects item 0.
                    saveFirstSongPref();
                } else {

                    // Selects item 0 as the current song without starting playback.
                    strTitle = alAudio.get(0).getStrTitle();
                    strSongURL = alAudio.get(0).getStrSLink();
                    iPosition = 0;
                }

            }
        } else if (mBaseEntity.Play_Other_Song) {
            // -1 means the intent named no song to play.
            if (PLAY_SONG_NUMBER != -1) {
                // A restart happens unless that index is already the current one and playing. For
                // example, iPosition 3 with PLAY_SONG_NUMBER 3 while playing does nothing.
                // iPosition 0 with PLAY_SONG_NUMBER 0 while stopped restarts the song.
                // PLAY_SONG_NUMBER must be a valid index into alAudio, or get throws and the rest
                // of initViews is skipped.
                if ((iPosition != PLAY_SONG_NUMBER) || ((!bSongPlaying) && iPosition == 0)) {
                    // The player is reset to a stopped state before performClick so the click
                    // starts the new URL rather than toggling the old one. setContentView has
                    // created the shared player if there was none.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    bSongPlaying = false;
                    bSongPaused = true;

                    strTitle = alAudio.get(PLAY_SONG_NUMBER).getStrTitle();
                    strSongURL = alAudio.get(PLAY_SONG_NUMBER).getStrSLink();
                    iPosition = PLAY_SONG_NUMBER;
                    imgvwPlayPause.performClick();
                }

            }

        }
        txtvwHeaderTitle.setText(mSongListEntity.headerText);

        // An interstitial ad can be shown as soon as the screen opens, depending on the entity
        // flag.
        if (mSongListEntity.showAdOnActivityLaunch) {
            showFullScreenAd();
        }
        // When offline, any open progress dialog is closed and an error alert is shown; setup
        // still goes on.
        if (!mUtilities.isOnline(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
            showAlertDialog(AppConstants.NetworkErrorMessage);

        }

        // The AdMob banner loads only when InMobi ads are off and AdMob ads are on. The emulator
        // is registered as a test device, so it receives test ads.
        if (!mSongListEntity.inMobiAdRequired) {
            if (mSongListEntity.adMobAdRequired) {
                // Create the adView
                mAdView2 = (AdView) findViewById(mSongListEntity.res_id_admob_banner);

                try {

                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

                    // Initiate a generic request to load it with an ad
                    mAdView2.loadAd(adRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The seek bar works on a 0–1000 scale, and both of its progress values start at zero.
        skBar.setMax(1000);
        skBar.setProgress(0);
        skBar.setSecondaryProgress(0);
    }

    /**
     * iPos is the long-pressed row; the dialog offers the two Options_Items entries in array
     * order.
     */
    private void showOptionsDialog(final int iPos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Song Options");

        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(SongListAct.this,
                android.R.layout.select_dialog_item);

        for (String option : Options_Items) {
            optionsAdapter.add(option);

        }
        builder.setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The choice is committed synchronously before the read at 313, so that read
                // returns the same which unless the commit failed.
                saveSongPreferences(which);
                onListItemClicked(iPos, which);
                // "Downloading" also downloads the song, through the row's download icon's checks.
                if (getSongPreferences() == 1) {
                    onItemDownloadClicked(iPos, alAudio.get(iPos).getStrSLink());
                }
            }
        });

        // Cancel only closes the dialog; nothing is stored and nothing plays.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores the chosen option index and commits it at once; a failure is only printed.
     */
    final void saveSongPreferences(int SongOption) {

        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putInt(SONG_OPTIONS, SongOption);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when nothing was stored or the read fails, which never equals the download
     * option.
     */
    final int getSongPreferences() {
        int SongOption = -1;
        try {
            SongOption = PreferenceManager.getDefaultSharedPreferences(this).getInt(SONG_OPTIONS, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SongOption;
    }

    @Override
    public void onBackPressed() {
        // With Exit_From_Here set, back opens the exit dialog instead of leaving this screen.
        if (mSongListEntity.Exit_From_Here) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {

        super.onPause();
        SongListAct.isActive = false;

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Re-registering on each resume makes this screen the current child and highlight target
        // again, even if another screen set them in between.
        BaseActivity.childActivity = SongListAct.class;
        setHighlightListener(this);

        SongListAct.isActive = true;
        MyLog.d(strTAG, "bSongPlaying=" + bSongPlaying + ";  bSongPaused=" + bSongPaused + "; iposition=" + iPosition);

        if (imgvwDownload != null) {
            // The player-bar download button is checked in order: storage available, network
            // online, and purchase done when in-app purchase is required. Only then does
            // startDownloading run.
            imgvwDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AnalyticsHelper.getInstance(SongListAct.this).TrackEvent("Songs Screen",
                            "Download Button Clicked", "Download Button Clicked - " + strTitle, null);
                    if (mUtilities.isSDCardAvailable()) {
                        MyLog.d("SongsListAct", "DOWNLOAD BUTTON CLICKED");
                        if (mUtilities.isOnline(cntxt)) {
                            if (mBaseEntity.IN_APP_REQUIRED) {
                                if (inapp.is_inApp_done(mBaseEntity.IN_APP_PRODUCT_ID)) {
                                    startDownloading();
                                } else {
                                    inapp.askForPurchase(mBaseEntity.IN_APP_PRODUCT_ID);
                                }
                            } else {
                                startDownloading();
                            }

                        } else {
                            mUtilities.showDialog(AppConstants.NetworkErrorMessage, SongListAct.this);
                        }
                    } else {
                        Toast toast = Toast.makeText(SongListAct.this, AppConstants.SDCardNotAvailable,
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });
            // With a current song, its URL is re-read from the base list at iPosition, which may
            // be a different list from this screen's. The button is hidden when a complete or
            // in-progress download already has a file on disk; otherwise it is shown. With no
            // current song the button is hidden. Any exception here is printed and leaves the
            // visibility unchanged.
            try {
                if (strSongURL != null) {
                    strSongURL = alBaseAudio.get(iPosition).getStrSLink();

                    Status status = downloadManager.getStatus(strSongURL);
                    if (status == Status.COMPLETE || status == Status.IN_PROGRESS) {
                        String outpath = downloadManager.getFilePath(strSongURL);
                        File file = new File(outpath);
                        if (file.exists()) {
                            imgvwDownload.setVisibility(View.INVISIBLE);
                        } else {
                            imgvwDownload.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imgvwDownload.setVisibility(View.VISIBLE);
                    }

                } else {
                    imgvwDownload.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In favourites mode this list does not own playback, so all row highlights are cleared.
        if (FavouriteListActivity.FAVOURITE_LIST_ID == 1) {
            removeHighlightOnListItems();
        }

        // Rebinds the rows so download and progress state changed while paused is drawn.
        if (mSongListAdapter != null) {
            mSongListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts downloading the current song
     */
    protected void startDownloading() {
        // Queues the current song, strSongURL. The queue limit counts every entry in the download
        // manager's list.
        String filename = "", path = "";
        boolean freeSpaceAvailable = mUtilities.isFreeSpaceAvailableOnSDCard();
        try {
            if (downloadManager.getDownloadList().size() < MAX_DOWNLOADS) {
                // Add download to the queue
                imgvwDownload.setVisibility(View.INVISIBLE);
                Status status = downloadManager.getStatus(strSongURL);

                if (status == Status.COMPLETE) {
                    Toast toast = Toast.makeText(this, "Song Already Downloaded..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else if (!freeSpaceAvailable) {
                    Toast toast = Toast.makeText(this, AppConstants.SDCardSpaceNotAvailable, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    imgvwDownload.setVisibility(View.VISIBLE);

                } else {
                    String u = strSongURL;
                    // The file name is the text after the last '/'. For a URL ending in
                    // /albums/track7.mp3 it is track7.mp3. A URL without '/' is used whole, since
                    // lastIndexOf gives -1 and the substring starts at 0.
                    filename = "" + u.substring(u.lastIndexOf("/") + 1);
                    // The target folder is external storage plus DownloadHelper.strDirectory plus
                    // the current quality folder, with a trailing separator.
                    path = Environment.getExternalStorageDirectory() + DownloadHelper.strDirectory + File.separator
                            + getQualityFolder() + File.separator;
                    MyLog.d("SongListAct", "SongListAct path=" + path + "; filename=" + filename);
                    downloadManager.addToDownloadList(strSongURL, path, filename);
                    MyLog.d("SongListAct", "SongListActsaved path=" + downloadManager.getFilePath(strSongURL));

                }
            } else {
                Toast toast = Toast.makeText(cntxt, "We cannot add more than " + MAX_DOWNLOADS
                        + " file for downloading.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the download manager knows a path for url and that file exists, and
     * it hides the download button in that case. It shows the button when the file is missing. A
     * null path returns false and leaves the button untouched.
     */
    public boolean checkLocalFile(String url) {

        String outpath = downloadManager.getFilePath(url);
        if (outpath != null) {
            File file = new File(outpath);
            if (file.exists()) {
                imgvwDownload.setVisibility(View.INVISIBLE);
                return true;
            } else {
                imgvwDownload.setVisibility(View.VISIBLE);
            }
        }

        return false;

    }

    /**
     * To set the song entity
     * 
     * @param songListEntity
     */
    public static void initSongListAct(SongListEntity songListEntity) {

        // Call this before launching the screen; without it onCreate takes the restart branch.
        SongListAct.songListEntity = songListEntity;

    }

    @Override
    public void onDownloadStatusChanged(Status status, String url, String filepath) {

    }

    @Override
    public void onItemDownloadProgressChanged(String url, int dwnProgress) {
        // Each progress update is stored in progressMapBase first, so rows drawn later pick up the
        // latest percentage.
        super.onItemDownloadProgressChanged(url, dwnProgress);

        MyLog.d("Base Activity", "url = " + url + " Download status " + dwnProgress + "%");
        // Store the progress and refresh the visible row of this URL
        synchronized (url) {

            progressMapBase.put(url, dwnProgress);

            // Starting index of list first item
            int index = lstvwSongs.getFirstVisiblePosition();
            // Ending index of list last item
            int lastIndex = lstvwSongs.getLastVisiblePosition();
            // Iterating the list items

            for (int iindex = index; iindex <= lastIndex; iindex++) {
                // Checking weather the URL of Downloading File is equal to URL already exist in that List item
                if (url.equalsIgnoreCase(alAudio.get(iindex).getStrSLink())) {
                    // Getting the View of List Item.
                    View v = lstvwSongs.getChildAt(iindex - lstvwSongs.getFirstVisiblePosition());

                    lstvwSongs.getAdapter().getView(iindex, v, lstvwSongs);
                    break;
                }

            }
        }

    }

    @Override
    public void onDownloadStatusChanged(DownloadStatus downloadStatus, String url, String filepath) {

        super.onDownloadStatusChanged(downloadStatus, url, filepath);
        try {
            MyLog.d("SongListAct", "onDownloadStatusChanged status= " + downloadStatus.toString() + "; Url = " + url
                    + "; filepath= " + filepath);
            if (downloadStatus == DownloadStatus.COMPLETE) {
                progressMapBase.remove(url);
                if (url.equalsIgnoreCase(strSongURL)) {
                    imgvwDownload.setVisibility(View.INVISIBLE);

                }

            } else if (downloadStatus == DownloadStatus.DOWNLOADING) {
                if (url.equalsIgnoreCase(strSongURL)) {
                    imgvwDownload.setVisibility(View.INVISIBLE);

                }
            } else {

                if (url.equalsIgnoreCase(strSongURL)) {
                    imgvwDownload.setVisibility(View.VISIBLE);
                }

            }
            mSongListAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This function is used to refresh the listview
     */
    public void RefreshAdapter() {

        try {
            BaseAdapter adap = ((BaseAdapter) lstvwSongs.getAdapter());
            adap.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes position the current song and starts it. The second argument is not read here. If
     * alAudio has no such position, the exception is printed and the remaining steps are skipped,
     * after the base-list fields have already changed.
     */
    final void onListItemClicked(int position, int item) {

        try {
            // Tapping a row makes this list the base list and leaves favourites mode (enters it on
            // the favourites screen), so later highlight and resume checks treat this screen as
            // the owner of playback.
            strPlayFrom = "SongListAct";

            // The button shows the play image before the simulated click below.
            imgvwPlayPause.setImageResource(mBaseEntity.imgPlayResID);

            BASE_ARTIST_ID = LIST_ARTIST_ID;
            alBaseAudio = alAudio;
            FavouriteListActivity.FAVOURITE_LIST_ID = this instanceof FavouriteListActivity ? 1 : 0;

            PLAY_SONG_NUMBER = position;
            iPosition = position;
            strTitle = alAudio.get(iPosition).getStrTitle();
            txtvwTitle.setText(strTitle);
            strSongURL = alAudio.get(iPosition).getStrSLink();

            // The running song is stopped and the player reset, with bSongPlaying and isPrepared
            // cleared. The following click then sees a stopped, unprepared player and loads
            // strSongURL. With no player, only the click is made.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                bSongPlaying = false;
                isPrepared = false;
                mediaPlayer.reset();
                skBar.setMax(1000);
                skBar.setProgress(0);
                skBar.setSecondaryProgress(0);
            }
            removeNotification();
            imgvwPlayPause.performClick();
            // All row colours are set back to normal after starting the song.
            removeHighlight();

            if (mSongListEntity.showAdOnSongListItemClicked) {
                showFullScreenAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void refreshAdapter() {

        // The base refresh runs first; this list is rebound only once initViews has created the
        // adapter.
        super.refreshAdapter();
        if (mSongListAdapter != null)
            mSongListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemDownloadClicked(int pos, String url) {

        String title = alAudio.get(pos).getStrTitle();

        AnalyticsHelper.getInstance(SongListAct.this).TrackEvent("Songs Screen", "Item Download Button Clicked",
                "Item Download Button Clicked - " + title, null);
        if (mBaseEntity.IN_APP_REQUIRED) {
            if (inapp.is_inApp_done(mBaseEntity.IN_APP_PRODUCT_ID)) {
                startItemDownloading(pos, url);
            } else {
                inapp.askForPurchase(mBaseEntity.IN_APP_PRODUCT_ID);
            }
        } else {
            startItemDownloading(pos, url);
        }

    }

    /**
     * Same steps as startDownloading but for any row's URL. The player-bar button is touched only
     * when pos is the current song, except when the queue is full: then it is shown whatever pos
     * is.
     */
    private void startItemDownloading(int pos, String url) {
        String filename = "", path = "";
        boolean freeSpaceAvailable = mUtilities.isFreeSpaceAvailableOnSDCard();
        try {
            if (downloadManager.getDownloadList().size() < MAX_DOWNLOADS) {
                // Add download to the queue
                if (pos == iPosition) {
                    imgvwDownload.setVisibility(View.INVISIBLE);
                }
                Status status = downloadManager.getStatus(url);

                if (status == Status.COMPLETE) {
                    Toast toast = Toast.makeText(this, "Song Already Downloaded..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else if (!freeSpaceAvailable) {
                    Toast toast = Toast.makeText(this, AppConstants.SDCardSpaceNotAvailable, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (pos == iPosition) {
                        imgvwDownload.setVisibility(View.VISIBLE);
                    }

                } else {
                    filename = "" + url.substring(url.lastIndexOf("/") + 1);
                    path = Environment.getExternalStorageDirectory() + DownloadHelper.strDirectory + File.separator
                            + getQualityFolder() + File.separator;
                    MyLog.d("SongListAct", "SongListAct path=" + path + "; filename=" + filename);
                    MyLog.d("SongListAct", "SongListAct pos=" + pos + ";u=" + alAudio.get(pos).getStrSLink() + "; url="
                            + url);
                    downloadManager.addToDownloadList(url, path, filename);
                    MyLog.d("SongListAct", "SongListActsaved path=" + downloadManager.getFilePath(url));

                }
            } else {
                Toast toast = Toast.makeText(cntxt, "we cannot add more than " + MAX_DOWNLOADS
                        + " files for downloading.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                imgvwDownload.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void highlightOnListItemClicked(int position) {

        // Rows are highlighted only when this screen's list is the base list and favourites mode
        // is off; otherwise every highlight is cleared.
        if (LIST_ARTIST_ID == BASE_ARTIST_ID && FavouriteListActivity.FAVOURITE_LIST_ID != 1) {
            highlightListView(position);
        } else {
            removeHighlightOnListItems();
        }

    }

    /**
     * Walks every item, not just visible ones. For rows off screen getChildAt returns null, so
     * only rows whose view is on screen can show the change.
     */
    void highlightListView(int pos) {
        MyLog.d("SongListAct", "highlightListView is called; position=" + pos);
        try {
            int size = alAudio.size();
            for (int iindex = 0; iindex < size; iindex++) {
                // Getting the View of List Item.
                View v = lstvwSongs.getChildAt(iindex - lstvwSongs.getFirstVisiblePosition());

                // Updating the holder object of List item
                View rowView = lstvwSongs.getAdapter().getView(iindex, v, lstvwSongs);
                ViewHolder vh = (ViewHolder) rowView.getTag();

                // Row pos is coloured only if its title matches the current strTitle, ignoring
                // case. For example, pos 4 titled "Intro" with strTitle "intro" is highlighted.
                // Every other row gets the normal colour. An out-of-range pos throws on the first
                // pass, so no colours change.
                String title = alAudio.get(pos).getStrTitle();

                if (iindex == pos) {
                    if (strTitle.equalsIgnoreCase(title)) {

                        vh.txtvwTitle.setTextColor(mSongListEntity.res_color_item_highlight);
                    } else
                        vh.txtvwTitle.setTextColor(mSongListEntity.res_color_item_normal);
                } else {
                    vh.txtvwTitle.setTextColor(mSongListEntity.res_color_item_normal);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every row title to the normal colour. It relies on each row view carrying a
     * ViewHolder tag.
     */
    private void removeHighlight() {
        MyLog.d("SongListAct", "removeHighlight is called; ");
        try {
            int size = alAudio.size();
            for (int iindex = 0; iindex < size; iindex++) {
                // Getting the View of List Item.
                View v = lstvwSongs.getChildAt(iindex - lstvwSongs.getFirstVisiblePosition());

                // Updating the holder object of List item
                View rowView = lstvwSongs.getAdapter().getView(iindex, v, lstvwSongs);
                ViewHolder vh = (ViewHolder) rowView.getTag();
                vh.txtvwTitle.setTextColor(mSongListEntity.res_color_item_normal);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeHighlightOnListItems() {
        removeHighlight();

    }

    /**
     * In favourites mode, and only when the favourites database helper exists, the base list is
     * reloaded from that database. Otherwise alBaseAudio is unchanged.
     */
    public void refreshPlayerList() {
        try {
            if (FavouriteListActivity.FAVOURITE_LIST_ID == 1) {

                if (databaseHelper_Favourites != null) {

                    alBaseAudio = databaseHelper_Favourites.getAllSongs();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemPlayPauseClicked(int pos, String url) {

        onListItemClicked(pos, 0);
        String title = alAudio.get(pos).getStrTitle();
        AnalyticsHelper.getInstance(SongListAct.this).TrackEvent("Songs Screen", "Songs List Play Clicked",
                "Songs List Play Clicked - " + title, null);

    }

    @Override
    public void onItemRingtoneClicked(int pos, String url) {

        // The ringtone uses the file path the download manager holds for url, with this row's
        // title and artist.
        String path = downloadManager.getFilePath(url);
        String title = alAudio.get(pos).getStrTitle();
        setAsRingTone(path, title, alAudio.get(pos).getStrArtist());
        AnalyticsHelper.getInstance(SongListAct.this).TrackEvent("Songs Screen", "Songs List Ringtone Clicked",
                "Songs List Ringtone Clicked - " + title, null);
    }

    @Override
    public void onItemShareClicked(String title) {

        createShareIntent(title);
    }

    @Override
    public void onItemCancelClicked(int pos, String url) {

        String title = alAudio.get(pos).getStrTitle();

        AnalyticsHelper.getInstance(SongListAct.this).TrackEvent("Songs Screen", "Songs List Cancel Clicked",
                "Songs List Cancel Clicked - " + title, null);
        Status status = downloadManager.getStatus(url);
        progressMapBase.remove(url);
        if (status == Status.IN_PROGRESS) {
            // The loop does not stop at a match, so every entry with the same URL, ignoring case,
            // is cancelled, each with its own toast.
            for (int iindex = 0; iindex < downloadManager.getDownloadList().size(); iindex++) {
                Downloader download = downloadManager.getDownload(iindex);

                String newurl = download.getUrl();
                if (url.equalsIgnoreCase(newurl)) {
                    download.cancel();
                    progressMapBase.remove(url);
                    Toast toast = Toast.makeText(this, "Song download cancelled", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                if (url.equalsIgnoreCase(strSongURL)) {
                    imgvwDownload.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    @Override
    public void onItemCallertuneClicked(int pos, String url) {

        String title = alAudio.get(pos).getStrTitle();

        AnalyticsHelper.getInstance(SongListAct.this).TrackEvent("Songs Screen", "Songs List Callertune Clicked",
                "Songs List Callertune Clicked - " + title, null);

        // Opens CallerTuneAct with the song title and the tune list under the CALLER_TUNE key,
        // using request code 1. A null or empty list shows the no-data toast instead.
        ArrayList<CallerTuneCls> alCallerTuneCls = alAudio.get(pos).getAlCallerTuneCls();

        if (alCallerTuneCls != null) {
            if (alCallerTuneCls.size() > 0) {
                Intent intentCallerTUne = new Intent(this, CallerTuneAct.class);
                intentCallerTUne.putExtra("song_title", alAudio.get(pos).getStrTitle());
                intentCallerTUne.putParcelableArrayListExtra("com.brabelor.musiclib.CALLER_TUNE", alCallerTuneCls);

                startActivityForResult(intentCallerTUne, 1);
            } else {
                Toast toast = Toast.makeText(this, AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(this, AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        try {
            // Starts analytics tracking for this screen; a failure is printed and does not stop
            // the activity from starting.
            AnalyticsHelper.getInstance(this).onStart(AppConstants.Google_Analytics_ID, "Songs Screen");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {

        // Analytics tracking is stopped before the activity's own stop processing.
        AnalyticsHelper.getInstance(this).onStop("Songs Screen");
        super.onStop();
    }

}
