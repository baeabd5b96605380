/*
 * Opens the link of one entry in the static BaseActivity.alMoreApps list, chosen by index, with an
 * ACTION_VIEW intent.
 */
package com.brabelor.musiclib;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MoreAppClickListener implements View.OnClickListener {
	final BaseActivity activity;
	/**
	 * Captured at construction, while the list itself is read again on every click.
	 */
	private final int index;

	MoreAppClickListener(BaseActivity baseActivity, int index) {
		activity = baseActivity;
		this.index = index;
	}

	/**
	 * Opens the link of the more-apps entry at the captured index, which must still be in range
	 * for alMoreApps.
	 */
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(BaseActivity.alMoreApps.get(index).getStrAppLink()));
		activity.startActivity(intent);
	}
}
