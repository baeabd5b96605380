/*
 * Cycles the static repeat mode, held as the pair BaseActivity.bRepeatOne and bRepeatAll: off is
 * both false, one is only bRepeatOne, and all is only bRepeatAll. Each step sets both flags, swaps
 * the repeat icon for the entity's resource, shows a centred toast and tracks the new mode. The
 * flags are static, so every screen that reads them shares the mode.
 */
package com.brabelor.musiclib;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.utilities.MyLog;

class RepeatClickListener implements View.OnClickListener {
	final BaseActivity activity;

	RepeatClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	/**
	 * Each tap cycles OFF, then ONE, then ALL, then back to OFF.
	 */
	public void onClick(View view) {
		// The checks run in the order ALL, OFF, ONE. For example, OFF (false, false) fails this
		// check and becomes ONE (true, false) in the next one.
		if ((!BaseActivity.bRepeatOne) && (BaseActivity.bRepeatAll)) {
			BaseActivity.bRepeatOne = false;
			BaseActivity.bRepeatAll = false;
			activity.imgvwRepeat.setImageResource(activity.mBaseEntity.imgRepeatOffResID);
			Toast toast = Toast.makeText(activity, "Repeat OFF",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			MyLog.d("BaseActivity", "===============Repeat OFF is active");
			AnalyticsHelper.getInstance(activity).TrackEvent("Base Player", "Repeat Button Clicked",
					"Repeat Button Clicked - Repeat OFF", null);
			// Each branch returns, because without it the next check would match the new state and
			// advance a second step in one tap.
			return;
		}
		if ((!BaseActivity.bRepeatOne) && (!BaseActivity.bRepeatAll)) {
			// Writing both flags together leaves the pair in exactly one mode after every handled
			// tap.
			BaseActivity.bRepeatOne = true;
			BaseActivity.bRepeatAll = false;
			activity.imgvwRepeat.setImageResource(activity.mBaseEntity.imgRepeatOneResID);
			Toast toast = Toast.makeText(activity,"Repeat ONE",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			MyLog.d("BaseActivity", "===============Repeat ONE is active");
			AnalyticsHelper.getInstance(activity).TrackEvent("Base Player", "Repeat Button Clicked",
					"Repeat Button Clicked - Repeat ONE", null);
			return;
		}

		// If both flags are true, no branch matches and the tap changes nothing.
		if ((BaseActivity.bRepeatOne) && (!BaseActivity.bRepeatAll)) {
			// The last branch needs no return, as nothing follows it.
			BaseActivity.bRepeatOne = false;
			BaseActivity.bRepeatAll = true;
			activity.imgvwRepeat.setImageResource(activity.mBaseEntity.imgRepeatAllResID);
			Toast toast = Toast.makeText(activity,"Repeat ALL",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			MyLog.d("BaseActivity", "================Repeat ALL is active");
			AnalyticsHelper.getInstance(activity).TrackEvent("Base Player", "Repeat Button Clicked",
					"Repeat Button Clicked - Repeat ALL", null);
		}

	}
}
