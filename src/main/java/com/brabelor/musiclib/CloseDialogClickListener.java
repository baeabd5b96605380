/*
 * Dialog button handler that closes its dialog by dismissing and then cancelling it, whichever
 * button was pressed.
 */
package com.brabelor.musiclib;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	CloseDialogClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	/**
	 * Closes the dialog without changing any player or app state.
	 */
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		dialogInterface.cancel();
	}
}
