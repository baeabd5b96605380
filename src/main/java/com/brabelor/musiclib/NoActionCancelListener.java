/*
 * Holds a BaseActivity, but its cancel handler is empty, so cancelling a dialog changes no app
 * state.
 */
package com.brabelor.musiclib;

import android.content.DialogInterface;

class NoActionCancelListener implements DialogInterface.OnCancelListener {
	final BaseActivity activity;

	NoActionCancelListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	/**
	 * Cancelling the dialog has no effect beyond closing it.
	 */
	public void onCancel(DialogInterface dialogInterface) {
	}
}
