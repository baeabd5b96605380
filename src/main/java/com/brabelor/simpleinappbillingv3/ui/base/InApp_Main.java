/*
 * Wraps the billing calls behind two methods the screens use: an ownership check that logs its
 * answer, and a purchase request that falls back to a toast. The activity passed in is used only
 * to show that toast.
 */
package com.brabelor.simpleinappbillingv3.ui.base;

import android.app.Activity;
import android.widget.Toast;

import com.android.vending.billing.PlayStoreStandIn;
import com.brabelor.utilities.MyLog;

/**
 * Asks the Play Store's billing service whether a product is bought, and asks it to sell one.
 */
public class InApp_Main {

	private static final String TAG = "InApp_Main";
	Activity activity;
	/** The app's licence key from the Play Console. */
	String BASE_64_KEY;

	public InApp_Main(Activity activity) {
		this.activity = activity;
	}

	public void setBASE_64_KEY(String BASE_64_KEY) {
		this.BASE_64_KEY = BASE_64_KEY;
	}

	public boolean is_inApp_done(String strProductId) {
		// Each call asks again; no answer is cached in this object.
		boolean bOwned = PlayStoreStandIn.isOwned(strProductId);
		MyLog.d(TAG, "is_inApp_done " + strProductId + " = " + bOwned);
		return bOwned;
	}

	/** When the store does not take the request, the user is told so. */
	public void askForPurchase(String strProductId) {
		// A false return means the request was not taken, so the error is logged and the toast
		// shown; on success nothing happens here.
		if (!PlayStoreStandIn.requestPurchase(strProductId)) {
			MyLog.e(TAG, "askForPurchase " + strProductId + ": billing unavailable");
			Toast.makeText(activity, "In-app purchase is unavailable right now.",
					Toast.LENGTH_SHORT).show();
		}
	}
}
