/*
 * Lists the device's playlists and lets the user play, clear or delete one from an options dialog.
 * Layout, list id and header text come from a PlaylistEntity registered beforehand through
 * initPlaylistAct, and every query and change goes through PlaylistRetriever. Playback is handed
 * to BaseActivity's player by filling its shared fields (song list, index, title, URL) and
 * clicking its play/pause button. The list is rebuilt in onCreate, on each onResume, and after
 * every successful clear or delete.
 */
package com.brabelor.musiclib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager;
import com.brabelor.entity.PlaylistEntity;
import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.helper.PlayListAdapter;
import com.brabelor.musiclib.media.PlaylistRetriever;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.Utilities;

import java.util.ArrayList;

public class PlaylistAct extends BaseActivity {
    ArrayList<String> alPlaylist;
    Context cntxt;
    ListView lstvwPlaylist;
    PlaylistRetriever playlistRetriever;
    Utilities mUtilities;
    PlayListAdapter mPlayListAdapter;
    private PlaylistEntity mPlaylistEntity;
    public static PlaylistEntity playlistEntity;
    /**
     * Order matters: onOptionClicked switches on the tapped row's index, where 0 plays, 1 clears
     * and 2 deletes.
     */
    private String[] Options_Items = {"Play Songs", "Clear Playlist",
            "Delete Playlist"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childActivity = PlaylistAct.class;
        cntxt = this;
        mUtilities = new Utilities(cntxt);
        // Created before the entity check so refreshPlaylistAdapter finds it non-null.
        playlistRetriever = new PlaylistRetriever(getContentResolver());

        if (playlistEntity != null) {
            mPlaylistEntity = playlistEntity;
        }

        if (mPlaylistEntity != null) {
            setContentView(mPlaylistEntity.res_layout_playlist_screen);

            lstvwPlaylist = (ListView) findViewById(mPlaylistEntity.res_id_lstvwPlaylist);
            txtvwHeaderTitle.setText(mPlaylistEntity.headerText);

            // Fills alPlaylist, which starts out null; the size check below depends on this call.
            refreshPlaylistAdapter();
            // A size is never negative, so this fires only when there are no playlists; the screen
            // stays open behind the dialog.
            if (alPlaylist.size() <= 0) {
                mUtilities.showDialog("Playlist is Empty.", this);
            }

            lstvwPlaylist.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    showOptionsDialog(position);
                }
            });

            // A long press opens the same dialog; returning true consumes the press so the normal
            // click does not fire as well.
            lstvwPlaylist
                    .setOnItemLongClickListener(new OnItemLongClickListener() {

                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent,
                                                       View view, final int position, long id) {
                            showOptionsDialog(position);
                            return true;
                        }
                    });

        } else {
            // Without an entity there is no layout to show, so the player notification is removed
            // and the screen closes.
            Toast.makeText(cntxt, AppConstants.EntityNotAvailable,
                    Toast.LENGTH_SHORT).show();
            removeNotification();
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            AnalyticsHelper.getInstance(this).onStart(
                    AppConstants.Google_Analytics_ID, "Playlist Screen");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        AnalyticsHelper.getInstance(this).onStop("Playlist Screen");
        super.onStop();
    }

    /**
     * Clears the previous list object, then replaces both the list and the adapter with new ones
     * built from a fresh query.
     */
    private void refreshPlaylistAdapter() {
        if (alPlaylist != null) {
            alPlaylist.clear();
        }
        if (playlistRetriever != null) {
            alPlaylist = playlistRetriever.getAllPlaylists();
            mPlayListAdapter = new PlayListAdapter(alPlaylist, cntxt,
                    mPlaylistEntity, this);
            lstvwPlaylist.setAdapter(mPlayListAdapter);
        }
    }

    @Override
    public void onDownloadStatusChanged(DownloadManager.Status status, String filename, String url) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up changes made elsewhere when the user returns; on first launch it repeats the
        // query already done in onCreate.
        refreshPlaylistAdapter();
    }

    /**
     * The listener captures position, so the chosen action applies to the row that was tapped; the
     * option index it receives follows Options_Items order.
     */
    public void showOptionsDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Playlist Options");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item);
        for (String option : Options_Items) {
            adapter.add(option);
        }
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int option) {
                onOptionClicked(option, position);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    protected void onOptionClicked(int option, int position) {
        // The retriever receives the playlist name, not the row index.
        String playlistName = alPlaylist.get(position);
        switch (option) {
            case 0:
                // Replaces the player's shared song list with this playlist's songs and starts
                // from the first one.
                alBaseAudio = playlistRetriever.getAllSongs(playlistName);
                if (alBaseAudio.size() > 0) {
                    iPosition = 0;
                    strTitle = alBaseAudio.get(iPosition).getStrTitle();
                    txtvwTitle.setText(strTitle);
                    strSongURL = alBaseAudio.get(iPosition).getStrSLink();

                    // Stops and resets any current playback and zeroes both seek bar values, so
                    // the new song starts from a reset player.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying())
                            mediaPlayer.stop();
                        bSongPlaying = false;
                        mediaPlayer.reset();
                        skBar.setProgress(0);
                        skBar.setSecondaryProgress(0);
                    }
                    removeNotification();
                    // Hands control to BaseActivity's play/pause handler, which works from the
                    // title and URL set above.
                    imgvwPlayPause.performClick();
                } else {
                    Toast.makeText(PlaylistAct.this, "Playlist is Empty",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // The list refreshes only when the retriever reports success; a failure shows no
                // message.
                if (playlistRetriever.clearPlaylist(playlistName)) {
                    Toast.makeText(PlaylistAct.this, "Playlist Cleared",
                            Toast.LENGTH_SHORT).show();
                    refreshPlaylistAdapter();
                }
                break;
            case 2:
                // As with clearing, a false result leaves the list untouched and silent.
                if (playlistRetriever.deletePlaylist(playlistName)) {
                    Toast.makeText(PlaylistAct.this, "Playlist Deleted",
                            Toast.LENGTH_SHORT).show();
                    refreshPlaylistAdapter();
                }
                break;
        }
    }

    /**
     * Must be called before this screen launches; the last registered entity is reused on later
     * launches.
     */
    public static void initPlaylistAct(PlaylistEntity playlistEntity) {
        PlaylistAct.playlistEntity = playlistEntity;
    }
}
