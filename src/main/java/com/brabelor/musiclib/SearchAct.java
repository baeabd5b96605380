/*
 * Shows a search screen over a song list. onCreate takes the layout and view ids from the static
 * SearchEntity set by initActivity, and takes the songs from the launching intent or keeps the
 * static list; it finishes when either is missing or empty. A search keeps the songs whose title
 * contains text, ignoring case. It runs either here on the UI thread or through SearchAsync, which
 * fills its own list and swaps it into results. setAdapter then rebuilds the list adapter over
 * results.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brabelor.entity.SearchEntity;
import com.brabelor.template.AudioCls;
import com.brabelor.utilities.Utilities;

import java.util.ArrayList;

public class SearchAct extends Activity {
	/**
	 * Set through initActivity, which must run before the activity starts; while this is null,
	 * onCreate ends at finish().
	 */
	public static SearchEntity searchEntity;
	public static ArrayList<AudioCls> alAudioCls = new ArrayList<AudioCls>();
	public String text;
	SearchEntity mSearchEntity;
	EditText edtxtSearchText;
	ImageView imgvwSearch;
	ListView lstvwSongs;
	ArrayList<AudioCls> results = new ArrayList<AudioCls>();
	InputMethodManager inputMethodManager;
	SearchListAdapter mSearchListAdapter;
	Utilities utilities;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utilities = new Utilities(this);
		// A null static entity replaces the instance entity only when the instance entity is also
		// null.
		if (searchEntity != null || mSearchEntity == null) {
			mSearchEntity = searchEntity;
		}
		if (mSearchEntity != null) {
			/**
			 * Check for data sent by user
			 */
			setContentView(mSearchEntity.res_layout_search_screen);
		
			Intent mIntent = getIntent();
			// Songs in the intent replace the shared static list; without them, the list from an
			// earlier launch is searched again.
			if (mIntent.hasExtra(SongListAct.SONG_LIST)) {
				alAudioCls = mIntent.getExtras().getParcelableArrayList(
						SongListAct.SONG_LIST);
				if (alAudioCls != null) {
					if (alAudioCls.size() > 0) {
						initViews();
					} else {
						finish();
					}
				} else {
					finish();
				}
			} else {
				if (alAudioCls != null) {
					if (alAudioCls.size() > 0) {
						initViews();
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		} else {
			finish();
		}
	}

	private void initViews() {
		edtxtSearchText = (EditText) findViewById(mSearchEntity.res_id_edtxtvwSearchText);
		imgvwSearch = (ImageView) findViewById(mSearchEntity.res_id_imgvwSearch);
		lstvwSongs = (ListView) findViewById(mSearchEntity.res_id_lstvwSongs);
		mAdView = (AdView) findViewById(mSearchEntity.res_id_adViewBanner);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imgvwSearch.setOnClickListener(new SearchClickListener(this));
		// results is still empty here, so the list starts blank until a search runs.
		setAdapter();
		lstvwSongs.setOnItemClickListener(new SongClickListener(this));
		setupAdMob();
	}

	private void setupAdMob() {
		try {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			mAdView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void searchInAsyncTask() {
		SearchAsync mSearchAsync = new SearchAsync(this);
		mSearchAsync.execute();
	}

	final void searchOnUIThread() {
		utilities.showProgressDialog(this);
		// Cleared in place, because the adapter built earlier reads this same list.
		results.clear();
		for (AudioCls mAudioCls : alAudioCls) {
			// text must be set before this runs; for example, "love" matches the title "Lovely
			// Day".
			if (mAudioCls.getStrTitle().toLowerCase()
					.contains(text.toLowerCase())) {
				results.add(mAudioCls);
			}
		}
		utilities.hideProgressDialog();
		Toast toast = Toast.makeText(this, results.size() + " search results",
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		setAdapter();
	}

	public void setAdapter() {
		// A new adapter is built over the results list after every search.
		mSearchListAdapter = new SearchListAdapter(this, results);
		lstvwSongs.setAdapter(mSearchListAdapter);
	}

	public static void initActivity(SearchEntity mSearchEntity) {
		SearchAct.searchEntity = mSearchEntity;
	}
}
