/*
 * Dialog button handler that dismisses its dialog for any button and never calls cancel on it.
 */
package com.brabelor.musiclib;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	DismissDialogClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	/**
	 * Only closes the dialog; no other state changes.
	 */
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
