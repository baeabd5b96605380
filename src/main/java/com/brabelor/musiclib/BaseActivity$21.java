package com.brabelor.musiclib;

import android.content.DialogInterface;

class BaseActivity$21 implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseActivity$21(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	/**
	 * Only closes the dialog; no other state changes.
	 */
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
