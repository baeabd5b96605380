/*
 * Copies the typed search text into SearchAct.text, hides the soft keyboard, then starts a new
 * SearchAsync task for the activity.
 */
package com.brabelor.musiclib;

import android.view.View;

/**
 * The search button of SearchAct: takes the typed text and searches the song titles for it.
 */
public class SearchClickListener implements View.OnClickListener {

	final SearchAct searchAct;

	public SearchClickListener(SearchAct searchAct) {
		this.searchAct = searchAct;
	}

	@Override
	public void onClick(View v) {
		searchAct.text = searchAct.edtxtSearchText.getText().toString();
		searchAct.inputMethodManager.hideSoftInputFromWindow(searchAct.edtxtSearchText.getWindowToken(), 0);
		new SearchAsync(searchAct).execute();
	}
}
