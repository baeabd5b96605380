package com.brabelor.musiclib;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.brabelor.template.AudioCls;

/**
 * Uses the same title match as searchOnUIThread, but the scan runs off the UI thread.
 */
class SearchAsync extends AsyncTask<Void, Void, Void> {
	final SearchAct searchAct;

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
		// Fills the activity's results list here. The list view is only pointed at it again in
		// onPostExecute, on the UI thread.
		searchAct.results.clear();
		for (AudioCls mAudioCls : SearchAct.alAudioCls) {
			if (mAudioCls.getStrTitle().toLowerCase()
					.contains(searchAct.text.toLowerCase())) {
				searchAct.results.add(mAudioCls);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		searchAct.utilities.hideProgressDialog();
		Toast text = Toast.makeText(searchAct, searchAct.results.size()
				+ " search results", Toast.LENGTH_SHORT);
		text.setGravity(Gravity.CENTER, 0, 0);
		text.show();
		searchAct.setAdapter();
	}

}
