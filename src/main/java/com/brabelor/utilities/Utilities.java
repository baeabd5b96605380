/*
 * Connectivity is checked through ConnectivityManager's active network, and storage through
 * Environment's external state and usable space. The dialogs are built with AlertDialog.Builder.
 * One progress dialog at a time is tracked in a field, so hideProgressDialog closes whatever
 * showProgressDialog last opened.
 */
package com.brabelor.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Network and storage checks, and the message and progress dialogs the screens show.
 */
public class Utilities {

	/** Free space below this on external storage is reported as not available. */
	private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

	/**
	 * Used by isWifiConnected; isOnline uses the context passed to it instead.
	 */
	private Context mContext;
	private ProgressDialog progressDialog;

	public Utilities(Context context) {
		mContext = context;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * True when the active network is a connected Wi-Fi.
	 */
	public boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected()
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * True when external storage is mounted for writing.
	 */
	public boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True when external storage is mounted and has at least 10 MB free.
	 */
	public boolean isFreeSpaceAvailableOnSDCard() {
		return isSDCardAvailable()
				&& Environment.getExternalStorageDirectory().getUsableSpace() >= MIN_FREE_SPACE;
	}

	/**
	 * Shows a message with an OK button that closes it.
	 */
	public void showDialog(String strMessage, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(AppConstants.DialogTitle);
		builder.setMessage(strMessage);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Shows a message whose OK button closes the activity.
	 */
	public void showFinishingDialog(String strMessage, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(AppConstants.DialogTitle);
		builder.setMessage(strMessage);
		// Not cancelable, so back cannot close the message without finishing the activity through
		// OK.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		builder.show();
	}

	/**
	 * Shows a "Loading..." progress dialog until hideProgressDialog.
	 */
	public void showProgressDialog(Context context) {
		// Any earlier dialog is closed first, so the field never loses track of one that is still
		// showing.
		hideProgressDialog();
		progressDialog = ProgressDialog.show(context, null, "Loading...", true);
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so repeated calls do nothing.
		progressDialog = null;
	}
}
