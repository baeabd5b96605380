/*
 * Shows a song list for one artist and drives playback, downloads, ringtone and caller-tune
 * actions for its rows. The SongListEntity comes from initSongListAct, and the AudioCls list comes
 * from the launching Intent. onCreate reads the entity and extras, decides whether this list
 * becomes the playback list alBaseAudio, then calls initViews to wire the adapter, click handlers,
 * auto-play rules, ads and seek bar. Row taps and adapter callbacks lead into onListItemClicked,
 * which resets the player and clicks the play/pause button. Download requests queue files with
 * downloadManager, capped at MAX_DOWNLOADS, and status callbacks toggle the header download button
 * and refresh the adapter. The static fields songListEntity, alAudio and isActive are shared by
 * every instance, and isActive follows onResume and onPause.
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
import com.brabelor.helper.RingtoneListAdapter;
import com.brabelor.helper.RingtoneListAdapter.ViewHolder;
import com.brabelor.template.AudioCls;
import com.brabelor.template.CallerTuneCls;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;
import com.brabelor.utilities.Utilities;

import java.io.File;
import java.util.ArrayList;

public class RingtoneAct extends BaseActivity implements HighlightListener, ItemControlListener {

    /**
     * Assigns the final TAG field declared below; a blank final instance field must be assigned
     * exactly once, and the constructor is where that happens.
     */
    public RingtoneAct() {
        TAG = "SongListAct";
    }

    /**
     * Intent extra key for the parcelable AudioCls list that onCreate reads into alAudio.
     */
    public static final String SONG_LIST = "com.brabelor.musiclib.SONG_LIST";
    /**
     * Labels for the options dialog; the index the user picks (0 or 1) is what saveSongPreferences
     * stores and onListItemClicked receives as optionPosition.
     */
    public static final String[] Options_Items = {"Streaming", "Downloading"};
    // Preference key for the selected song option.
    public static final String SONG_OPTIONS = "com.brabelor.musiclib.SONG_OPTIONS";
    private ListView lstvwSongs;
    String strTAG = "SongListAct";
    /**
     * Static, so the list loaded by the latest onCreate is seen by every instance;
     * onListItemClicked and the row callbacks index into it by adapter position.
     */
    public static ArrayList<AudioCls> alAudio;
    SongListEntity mSongListEntity;
    RingtoneListAdapter mSongListAdapter;
    /**
     * Set through initSongListAct before the activity starts; while it is null, onCreate cannot
     * build the screen and takes the restart branch.
     */
    public static SongListEntity songListEntity;
    private final String TAG;
    Context cntxt;
    /**
     * True only between onResume and onPause of an instance.
     */
    public static boolean isActive = false;
    private AdView mAdView2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childActivity = RingtoneAct.class;
        cntxt = this;
        // Both checks leave mSongListEntity equal to the static entity when that is non-null, and
        // null otherwise, which sends control to the restart branch at the end.
        if (songListEntity != null)
            mSongListEntity = songListEntity;
        if (mSongListEntity == null)
            mSongListEntity = songListEntity;
        new Utilities(this);
        if (mSongListEntity != null) {
            // The layout resource comes from the entity rather than a fixed layout ID.
            setContentView(mSongListEntity.res_layout_song_screen);
            Intent i = getIntent();
            Bundle b = i.getExtras();
            // Without extras the inherited IDs keep their current values; PLAY_SONG_NUMBER
            // defaults to -1, which the Play_Other_Song branch of initViews reads as no song
            // requested.
            if (b != null) {
                LIST_ARTIST_ID = b.getInt("LIST_ARTIST_ID");
                BASE_ARTIST_ID = b.getInt("BASE_ARTIST_ID");
                NUM_OF_ARTIST = b.getInt("NUM_OF_ARTIST");
                PLAY_SONG_NUMBER = b.getInt("PLAY_SONG_NUMBER", -1);
            }
            // Without the list extra only a log line is written, and alAudio keeps whatever list
            // an earlier instance stored in the static field.
            if (!(i.hasExtra(SONG_LIST))) { // error
                MyLog.d("Debug", "========== error: array not found =========================");
            } else {
                alAudio = getIntent().getParcelableArrayListExtra(SONG_LIST);
                // A null list and an empty list both show the same centered toast, but the screen
                // is still built.
                if (alAudio != null) {
                    if (alAudio.size() <= 0) {
                        Toast toast = Toast.makeText(this, AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(this, AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // A list for the base artist becomes the playback list at once. Any other list
                // takes over only when nothing is playing and the BASE_OPENED preference is still
                // false. savePreferences then sets that flag, and nothing in this class clears it
                // again.
                if (LIST_ARTIST_ID == BASE_ARTIST_ID) {
                    alBaseAudio = alAudio;
                } else {
                    // Nothing counts as playing either when there is no player, or when the player
                    // reports it is not playing and bSongPlaying is false; both branches then
                    // apply the same preference check.
                    if (mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying() && !bSongPlaying) {
                            // check shared preference
                            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("BASE_OPENED", false)) {
                                savePreferences();
                                BASE_ARTIST_ID = LIST_ARTIST_ID;
                                alBaseAudio = alAudio;
                            }
                        }
                    } else { // check shared preference
                        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("BASE_OPENED", false)) {
                            savePreferences();
                            BASE_ARTIST_ID = LIST_ARTIST_ID;
                            alBaseAudio = alAudio;
                        }
                    }
                }
                MyLog.d(strTAG, "=============== " + 0 + " ITEMS ARE FOUND IN ARRAY LIST ===========");
            }
            // Any exception from initViews is printed and swallowed, so onCreate completes even
            // with a partly wired screen.
            try {
                initViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no entity, the activity broadcasts a restart action named after the package,
            // calls removeNotification, returns result code 5 to its caller and closes.
            sendBroadcast(new Intent(getApplicationContext().getPackageName() + ".RESTART_APP"));
            removeNotification();
            setResult(5);
            finish();
        }
    }

    /**
     * commit writes synchronously, so the BASE_OPENED flag is stored before the next onCreate
     * reads it; a failure is printed and leaves the flag unset.
     */
    private void savePreferences() {
        try {
            SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            spEditor.putBoolean("BASE_OPENED", true);
            spEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Initiate all Views
     */
    private void initViews() {
        // View IDs come from the entity; the adapter gets the list, the entity, downloadManager
        // and this activity, and this activity is also registered as its item control listener.
        lstvwSongs = (ListView) findViewById(mSongListEntity.res_id_lstvwSongs);
        mSongListAdapter = new RingtoneListAdapter(alAudio, this, mSongListEntity, downloadManager, this);
        if (mSongListEntity.Typeface_Required)
            mSongListAdapter.setTypeface(mSongListEntity.typeface);
        mSongListAdapter.setItemControlListener(this);
        lstvwSongs.setAdapter(mSongListAdapter);
        // A row tap makes this list the playback list and plays the tapped row, passing the stored
        // song option (-1 when none was saved).
        lstvwSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BASE_ARTIST_ID = LIST_ARTIST_ID;
                alBaseAudio = alAudio;
                onListItemClicked(position, getSongPreferences());
            }
        });
        lstvwSongs.setLongClickable(true);
        // Returning true marks the long press as consumed, so no item click follows it; the
        // handler only logs the position.
        lstvwSongs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                MyLog.v("long clicked", "pos: " + position);
                return true;

            }
        });
        // With Play_First_Song, the first item auto-plays only once, tracked by the first-song
        // preference. Later visits just preselect position 0 without playing. An empty or null
        // list selects nothing.
        if (mBaseEntity.Play_First_Song) {

            if (bSongPlaying || alAudio == null || alAudio.isEmpty()) {
                // a song is already playing, or there is none to play; leave it as it is
            } else if (!(getFirstSongPref())) {
                MyLog.d("SongListAct", "mBaseEntity.Play_First_Song=" + mBaseEntity.Play_First_Song);

                // If a song URL is already set, that song is started instead of item 0, and the
                // first-song flag is saved either way.
                if (strSongURL != null)
                    imgvwPlayPause.performClick();
                else {
                    strTitle = alAudio.get(0).getStrTitle();
                    strSongURL = alAudio.get(0).getStrSLink();
                    iPosition = 0;
                    imgvwPlayPause.performClick();
                }
                saveFirstSongPref();
            } else {
                strTitle = alAudio.get(0).getStrTitle();
                strSongURL = alAudio.get(0).getStrSLink();
                iPosition = 0;
            }

        } else if (mBaseEntity.Play_Other_Song) {
            // Plays the song number passed in the extras. It restarts when another position is
            // current, or when position 0 is current but not playing. Example: PLAY_SONG_NUMBER 3
            // with iPosition 1 stops and resets the player, loads item 3 and clicks play; with
            // iPosition 3 nothing changes.
            if (PLAY_SONG_NUMBER != -1) {
                if ((iPosition != PLAY_SONG_NUMBER)
                        || ((!bSongPlaying) && (iPosition == 0))) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    bSongPlaying = false;
                    bSongPaused = true; // for resuming
                    // music

                    strTitle = alAudio.get(PLAY_SONG_NUMBER).getStrTitle();
                    strSongURL = alAudio.get(PLAY_SONG_NUMBER).getStrSLink();
                    iPosition = PLAY_SONG_NUMBER;
                    imgvwPlayPause.performClick();
                }
            }
        }

        txtvwHeaderTitle.setText(mSongListEntity.headerText);
        if (mSongListEntity.showAdOnActivityLaunch)
            showFullScreenAd();

        // When offline, any open progress dialog is closed before the network error alert is
        // shown.
        if (!mUtilities.isOnline(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
            showAlertDialog(AppConstants.NetworkErrorMessage);
        }
        // The banner loads only when inMobiAdRequired is false and adMobAdRequired is true; the
        // request marks the emulator as a test device, and load errors are printed.
        if (!mSongListEntity.inMobiAdRequired) {
            if (mSongListEntity.adMobAdRequired) {
                mAdView2 = (AdView) findViewById(mSongListEntity.res_id_admob_banner);
                try {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                    mAdView2.loadAd(adRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Resets the seek bar to a 0 to 1000 scale with no progress shown.
        skBar.setMax(1000);
        skBar.setProgress(0);
        skBar.setSecondaryProgress(0);
    }

    /**
     * Show dialog to display song options
     *
     * @param listPosition
     */
    private void showOptionsDialog(final int listPosition) {
        // Choosing an option saves it for later row taps through saveSongPreferences and
        // immediately plays the row at listPosition with that option.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Song Options");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item);
        for (String str : Options_Items)
            arrayAdapter.add(str);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int optionPosition) {
                saveSongPreferences(optionPosition);
                onListItemClicked(listPosition, optionPosition);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        // Cancel only closes the dialog, so no option is saved and nothing plays.
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Stores the option under SONG_OPTIONS in default preferences; if the write fails, the
     * exception is printed and the previous value stays.
     */
    final void saveSongPreferences(final int songOption) {
        try {

            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(this).edit();
            editor.putInt(SONG_OPTIONS,
                    songOption);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when no option was ever stored or when reading preferences throws.
     */
    final int getSongPreferences() {
        int songOption = -1;
        try {
            songOption = PreferenceManager
                    .getDefaultSharedPreferences(this).getInt(
                            SONG_OPTIONS, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songOption;
    }

    @Override
    public void onBackPressed() {
        // When the entity sets Exit_From_Here, Back shows the exit dialog instead of closing the
        // screen.
        if (mSongListEntity.Exit_From_Here)
            showExitDialog();
        else
            super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both are set again on every resume, so they refer to this instance whenever it is in
        // front.
        childActivity = RingtoneAct.class;
        setHighlightListener(this);
        isActive = true;
        MyLog.d(strTAG, "bSongPlaying=" + bSongPlaying + ";  bSongPaused="
                + bSongPaused + "; iposition=" + iPosition);

        // The header download handler checks, in order, SD card, connectivity and then the in-app
        // purchase when one is required; startDownloading runs only after those checks pass.
        if (imgvwDownload != null) {
            imgvwDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsHelper.getInstance(RingtoneAct.this).TrackEvent(
                            "Songs Screen",
                            "Download Button Clicked",
                            "Download Button Clicked - "
                                    + BaseActivity.strTitle, null);
                    if (!mUtilities.isSDCardAvailable()) {
                        Toast toast = Toast.makeText(RingtoneAct.this, AppConstants.SDCardNotAvailable, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        MyLog.d("SongsListAct", "DOWNLOAD BUTTON CLICKED");
                        if (!mUtilities.isOnline(cntxt)) {
                            mUtilities.showDialog(AppConstants.NetworkErrorMessage, RingtoneAct.this);
                        } else if (mBaseEntity.IN_APP_REQUIRED) {
                            if (inapp.is_inApp_done(mBaseEntity.IN_APP_PRODUCT_ID)) {
                                startDownloading();
                            } else
                                inapp.askForPurchase(mBaseEntity.IN_APP_PRODUCT_ID);
                        } else
                            startDownloading();
                    }
                }
            });
            // With a current song, its URL is reloaded from alBaseAudio at iPosition. The button
            // hides only when the manager reports complete or in progress and the file exists on
            // disk, and is shown otherwise. With no current song the button hides, and any
            // exception leaves its visibility unchanged.
            try {
                if (strSongURL != null){
                    strSongURL = alBaseAudio.get(iPosition).getStrSLink();
                    Status status = downloadManager.getStatus(strSongURL);
                    if (status == Status.COMPLETE
                            || status == Status.IN_PROGRESS) {
                        String filePath = downloadManager.getFilePath(strSongURL);
                        if (new File(filePath).exists())
                            imgvwDownload.setVisibility(View.INVISIBLE);
                        else
                            imgvwDownload.setVisibility(View.VISIBLE);
                    } else {
                        imgvwDownload.setVisibility(View.VISIBLE);
                    }
                }else {
                    imgvwDownload.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // While FavouriteListActivity.FAVOURITE_LIST_ID is 1, row highlights are cleared, matching
        // highlightOnListItemClicked, which also refuses to highlight then.
        if (FavouriteListActivity.FAVOURITE_LIST_ID == 1) {
            removeHighlightOnListItems();
        }
        // Redraws all rows so their download and play state match the current fields.
        if (mSongListAdapter != null)
            mSongListAdapter.notifyDataSetChanged();
    }

    /**
     * Start downloading file
     */
    protected void startDownloading() {
        // Free space is read once before the checks. The queue size is compared with MAX_DOWNLOADS
        // first; for example, if the cap were 3 and three entries were queued, only the refusal
        // toast would appear.
        boolean freeSize = mUtilities.isFreeSpaceAvailableOnSDCard();
        try {
            if (downloadManager.getDownloadList().size() < MAX_DOWNLOADS) {
                // The button is hidden before the status check, so it stays hidden when the song
                // is already downloaded. Too little free space shows it again for a retry.
                imgvwDownload.setVisibility(View.INVISIBLE);
                if (downloadManager
                        .getStatus(strSongURL) != Status.COMPLETE
                        && freeSize) {
                    // The file name is the text after the last slash, so a URL ending in
                    // /a/song.mp3 gives song.mp3; with no slash, lastIndexOf returns -1 and the
                    // whole URL is used.
                    String fileName = strSongURL.substring(strSongURL
                            .lastIndexOf("/") + 1);
                    // The target folder is external storage plus DownloadHelper.strDirectory, then
                    // the quality folder, ending with a separator so fileName can be appended.
                    String path = Environment.getExternalStorageDirectory()
                            + DownloadHelper.strDirectory + File.separator
                            + getQualityFolder() + File.separator;
                    MyLog.d("SongListAct", "SongListAct path=" + path
                            + "; filename=" + fileName);
                    downloadManager.addToDownloadList(strSongURL, path, fileName);
                    MyLog.d("SongListAct",
                            "SongListActsaved path="
                                    + downloadManager
                                    .getFilePath(strSongURL));
                }
                else if (!freeSize && downloadManager.getStatus(strSongURL) != Status.COMPLETE) {
                    Toast toast = Toast.makeText(this, AppConstants.SDCardSpaceNotAvailable, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    imgvwDownload.setVisibility(View.VISIBLE);
                }
                else {
                    Toast toast = Toast.makeText(this, "Song Already Downloaded..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(cntxt, "We cannot add more than " + MAX_DOWNLOADS + " file for downloading.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check from local download directory for files and update button icons
     *
     * @param url
     */
    public boolean checkLocalFile(String url) {
        // Shows or hides the header button by whether the mapped file exists; a null path leaves
        // the button untouched and returns false.
        String filePath = downloadManager.getFilePath(url);
        boolean isfileAvailable = false;
        if (filePath != null) {
            if (new File(filePath).exists()) {
                imgvwDownload.setVisibility(View.INVISIBLE);
                isfileAvailable = true;
            } else {
                imgvwDownload.setVisibility(View.VISIBLE);
                isfileAvailable = false;
            }
        }
        return isfileAvailable;
    }


    /**
     * Set the shared song list entity used by this screen.
     *
     * @param mSongListEntity
     */
    public static void initSongListAct(SongListEntity mSongListEntity) {
        // Must run before the activity starts, because onCreate reads this static field to decide
        // whether it can build the screen.
        songListEntity = mSongListEntity;
    }

    @Override
    public void onItemDownloadProgressChanged(String url, int progress) {
        // Records the progress in progressMapBase, then scans the visible rows for the first whose
        // link matches the URL, ignoring case. It passes that row's current child view to the
        // adapter's getView as the view to reuse.
        super.onItemDownloadProgressChanged(url, progress);

        MyLog.d("Base Activity", "url = " + url + " Download status "
                + progress + "%");

        synchronized (url) {
            progressMapBase.put(url, progress);
            int i = lstvwSongs.getFirstVisiblePosition();
            for (; i <= lstvwSongs.getLastVisiblePosition(); i++) {
                String songUrl = alAudio.get(i).getStrSLink();
                if (url.equalsIgnoreCase(songUrl)) {
                    // The child index is the list position minus the first visible position; with
                    // item 5 at the top, item 7 is child 2.
                    View v = lstvwSongs.getChildAt(i
                            - lstvwSongs.getFirstVisiblePosition());
                    v = lstvwSongs.getAdapter().getView(i, v, lstvwSongs);
                    break;
                }
            }
        }
    }

    @Override
    public void onDownloadStatusChanged(DownloadStatus status, String url, String filepath) {
        // On complete the progress entry is dropped. The header button is hidden for the current
        // song while downloading or complete and shown for any other status, and every row is then
        // redrawn. A null status throws inside the try, so the exception is printed and the
        // adapter is not refreshed.
        super.onDownloadStatusChanged(status, url, filepath);
        try {
            MyLog.d("SongListAct", "onDownloadStatusChanged status= " + status.toString() + "; Url = " + url + "; filepath= " + filepath);
            if (status == DownloadStatus.COMPLETE) {
                progressMapBase.remove(url);
                if (url.equalsIgnoreCase(strSongURL)) {
                    imgvwDownload.setVisibility(View.INVISIBLE);
                }

            } else if (status == DownloadStatus.DOWNLOADING) {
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
     * Casts the list's adapter to BaseAdapter to refresh it; any failure, such as a null adapter,
     * is only printed.
     */
    public void RefreshAdapter() {
        try {
            ((BaseAdapter) lstvwSongs.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes this list the playback list and leaves favourites mode by setting FAVOURITE_LIST_ID to
     * 0. It records the row as both the requested and the current song and shows its title. It
     * stops and resets any player, clearing bSongPlaying and isPrepared and the seek bar, then
     * clicks play/pause, whose handler sees the new strSongURL and iPosition.
     */
    final void onListItemClicked(int position, int optionPosition) {
        try {
            strPlayFrom = "SongListAct";
            imgvwPlayPause.setImageResource(mBaseEntity.imgPlayResID);
            BASE_ARTIST_ID = LIST_ARTIST_ID;
            alBaseAudio = alAudio;
            FavouriteListActivity.FAVOURITE_LIST_ID = 0;
            PLAY_SONG_NUMBER = position;
            iPosition = position;
            strTitle = alAudio.get(iPosition).getStrTitle();
            txtvwTitle.setText(strTitle);
            strSongURL = alAudio.get(iPosition).getStrSLink();
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                bSongPlaying = false;
                isPrepared = false;
                mediaPlayer.reset();
                skBar.setMax(1000);
                skBar.setProgress(0);
                skBar.setSecondaryProgress(0);
            }
            // Highlights are cleared after the play click; any exception in these steps is printed
            // and skips the remaining ones.
            removeNotification();
            imgvwPlayPause.performClick();
            removeHighlight();
            if (mSongListEntity.showAdOnSongListItemClicked)
                showFullScreenAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshAdapter() {
        // Refreshes this screen's adapter after the inherited refresh; a null adapter, as before
        // initViews runs, is skipped.
        super.refreshAdapter();
        if (mSongListAdapter != null)
            mSongListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemDownloadClicked(int position, String url) {
        // Applies the same purchase check as the header button before downloading this row,
        // without the SD card or connectivity checks.
        String strTitle = alAudio.get(position).getStrTitle();
        AnalyticsHelper.getInstance(this).TrackEvent(
                "Songs Screen",
                "Item Download Button Clicked",
                "Item Download Button Clicked - "
                        + strTitle, null);
        if (mBaseEntity.IN_APP_REQUIRED) {
            if (inapp.is_inApp_done(mBaseEntity.IN_APP_PRODUCT_ID))
                startItemDownloading(position, url);
            else
                inapp.askForPurchase(mBaseEntity.IN_APP_PRODUCT_ID);
        } else
            startItemDownloading(position, url);
    }

    /**
     * Same flow as startDownloading, but for any row's URL; the header button is hidden or shown
     * again only when the row is the current song.
     */
    private void startItemDownloading(int position, String url) {
        boolean freeSize = mUtilities.isFreeSpaceAvailableOnSDCard();
        try {
            if (downloadManager.getDownloadList().size() < MAX_DOWNLOADS) {
                if (position == iPosition)
                    imgvwDownload.setVisibility(View.INVISIBLE);
                if (downloadManager
                        .getStatus(url) != Status.COMPLETE && freeSize) {
                    String fileName = url.substring(url
                            .lastIndexOf("/") + 1);
                    String path = Environment.getExternalStorageDirectory()
                            + DownloadHelper.strDirectory + File.separator
                            + getQualityFolder() + File.separator;
                    MyLog.d("SongListAct", "SongListAct path=" + path
                            + "; filename=" + fileName);
                    MyLog.d("SongListAct",
                            "SongListAct pos="
                                    + position + ";u="
                                    + alAudio.get(position)
                                    .getStrSLink()
                                    + "; url=" + url);
                    downloadManager.addToDownloadList(url, path,
                            fileName);

                    MyLog.d("SongListAct",
                            "SongListActsaved path="
                                    + downloadManager.getFilePath(url));
                } else if (!freeSize && downloadManager.getStatus(url) != Status.COMPLETE) {
                    Toast toast = Toast.makeText(this, AppConstants.SDCardSpaceNotAvailable, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (position == iPosition)
                        imgvwDownload.setVisibility(View.VISIBLE);
                } else {
                    Toast toast = Toast.makeText(this, "Song Already Downloaded..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                // When the queue is full the header button is shown whatever the row position.
                Toast toast = Toast.makeText(cntxt,
                        "we cannot add more than " + MAX_DOWNLOADS
                                + " files for downloading.",
                        Toast.LENGTH_LONG);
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
        if (LIST_ARTIST_ID == BASE_ARTIST_ID && FavouriteListActivity.FAVOURITE_LIST_ID != 1)
            highlightListView(position);
        else
            removeHighlightOnListItems();
    }

    /**
     * Visits every item, not just visible ones. getChildAt returns null outside the visible range,
     * so getView then builds a new view. Only the row at position gets the highlight color, and
     * only when the current strTitle matches that item's title ignoring case. An exception stops
     * the loop and is printed.
     */
    private void highlightListView(int position) {
        MyLog.d("SongListAct", "highlightListView is called; position="
                + position);
        try {
            int length = alAudio.size();
            for (int i = 0; i < length; i++) {
                View v = lstvwSongs.getChildAt(i
                        - lstvwSongs.getFirstVisiblePosition());
                v = lstvwSongs.getAdapter().getView(i, v, lstvwSongs);
                ViewHolder tag = (ViewHolder) v.getTag();
                String title = alAudio.get(position).getStrTitle();
                if (i == position
                        && BaseActivity.strTitle.equalsIgnoreCase(title))
                    tag.txtvwTitle
                            .setTextColor(mSongListEntity.res_color_item_highlight);
                else
                    tag.txtvwTitle
                            .setTextColor(mSongListEntity.res_color_item_normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every item's title to the normal color, using the same child-view lookup as
     * highlightListView.
     */
    private void removeHighlight() {
        MyLog.d("SongListAct", "removeHighlight is called; ");
        try {
            int length = alAudio.size();
            for (int i = 0; i < length; i++) {
                View v = lstvwSongs.getChildAt(i
                        - lstvwSongs.getFirstVisiblePosition());
                v = lstvwSongs.getAdapter().getView(i, v, lstvwSongs);
                ViewHolder tag = (ViewHolder) v.getTag();
                tag.txtvwTitle
                        .setTextColor(mSongListEntity.res_color_item_normal);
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
     * In favourites mode, with a favourites database available, it replaces the playback list with
     * all favourite songs.
     */
    public void refreshPlayerList() {
        try {
            if (FavouriteListActivity.FAVOURITE_LIST_ID == 1
                    && databaseHelper_Favourites != null) {

                alBaseAudio = databaseHelper_Favourites.getAllSongs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Starts analytics for the Songs Screen; a failure is printed so the screen still
            // starts.
            AnalyticsHelper.getInstance(this).onStart(
                    AppConstants.Google_Analytics_ID, "Songs Screen");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Analytics is stopped before the superclass onStop runs.
        AnalyticsHelper.getInstance(this).onStop("Songs Screen");
        super.onStop();
    }

    @Override
    public void onItemPlayPauseClicked(int position, String url) {
        // Plays the row with option 0, then logs its title to analytics.
        onListItemClicked(position, 0);
        String title = alAudio.get(position).getStrTitle();
        AnalyticsHelper.getInstance(this).TrackEvent("Songs Screen",
                "Songs List Play Clicked",
                "Songs List Play Clicked - " + title, null);

    }

    @Override
    public void onItemRingtoneClicked(int position, String url) {
        // The ringtone is set from the file path the download manager maps to the URL, with the
        // row's title and artist.
        String filePath = downloadManager.getFilePath(url);
        String strTitle = alAudio.get(position).getStrTitle();
        setAsRingTone(filePath, strTitle, alAudio.get(position).getStrArtist());
        AnalyticsHelper.getInstance(this).TrackEvent("Songs Screen",
                "Songs List Ringtone Clicked",
                "Songs List Ringtone Clicked - " + strTitle, null);
    }

    @Override
    public void onItemCancelClicked(int position, String url) {
        String title = alAudio.get(position).getStrTitle();
        AnalyticsHelper.getInstance(this).TrackEvent("Songs Screen",
                "Songs List Cancel Clicked",
                "Songs List Cancel Clicked - " + title, null);
        // Acts only on an in-progress download. It cancels each queued downloader whose URL
        // matches ignoring case, drops its progress entry and shows a toast. The header button
        // check runs on every pass and shows the button when the URL is the current song.
        if (downloadManager.getStatus(url) == Status.IN_PROGRESS) {
            for (int i = 0; i < downloadManager
                    .getDownloadList().size(); i++) {
                Downloader mDownloader = downloadManager.getDownload(i);
                if (url.equalsIgnoreCase(mDownloader.getUrl())) {
                    mDownloader.cancel();
                    progressMapBase.remove(url);
                    Toast toast = Toast.makeText(this, "Song download cancelled", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                if (url.equalsIgnoreCase(strSongURL))
                    imgvwDownload.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onItemCallertuneClicked(int position, String url) {
        String title = alAudio.get(position).getStrTitle();
        AnalyticsHelper.getInstance(this).TrackEvent("Songs Screen",
                "Songs List Callertune Clicked",
                "Songs List Callertune Clicked - " + title, null);
        // Opens CallerTuneAct with request code 1 and passes the song title and its caller tune
        // list; a null or empty list shows the no-data toast instead.
        ArrayList<CallerTuneCls> alCallerTune = alAudio
                .get(position).getAlCallerTuneCls();

        if (alCallerTune != null) {
            if (alCallerTune.size() > 0) {
                Intent mIntent = new Intent(this, CallerTuneAct.class);
                mIntent.putExtra("song_title", alAudio.get(position).getStrTitle());
                mIntent.putParcelableArrayListExtra(
                        "com.brabelor.musiclib.CALLER_TUNE",
                        alCallerTune);
                startActivityForResult(mIntent, 1);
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
    public void onItemShareClicked(String title) {
        // Builds the share intent for the given title.
        createShareIntent(title);
    }

    @Override
    public void onDownloadStatusChanged(Status status, String url, String filepath) {
    }
}
