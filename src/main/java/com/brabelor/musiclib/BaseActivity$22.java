package com.brabelor.musiclib;

import android.content.DialogInterface;

class BaseActivity$22 implements DialogInterface.OnCancelListener {
	final BaseActivity activity;

	BaseActivity$22(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	/**
	 * Cancelling the dialog has no effect beyond closing it.
	 */
	public void onCancel(DialogInterface dialogInterface) {
	}
}
