package com.brabelor.musiclib;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.brabelor.template.AudioCls;

import java.util.ArrayList;

/**
 * Uses the same title match as searchOnUIThread, but the scan runs off the UI thread.
 */
class SearchAsync extends AsyncTask<Void, Void, Void> {
	final SearchAct searchAct;
	final ArrayList<AudioCls> alResults = new ArrayList<AudioCls>();

	public SearchAsync(SearchAct act) {
		searchAct = act;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		searchAct.utilities.showProgressDialog(searchAct);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Fills this task's own list here, so the list view keeps reading the results it shows.
		// The activity takes the new list in onPostExecute, on the UI thread.
		for (AudioCls mAudioCls : SearchAct.alAudioCls) {
			if (mAudioCls.getStrTitle().toLowerCase()
					.contains(searchAct.text.toLowerCase())) {
				alResults.add(mAudioCls);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		searchAct.results = alResults;
		searchAct.utilities.hideProgressDialog();
		Toast toast = Toast.makeText(searchAct, searchAct.results.size()
				+ " search results", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		searchAct.setAdapter();
	}

}
