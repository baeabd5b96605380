/*
 * Reads a song title and a CallerTuneCls list from the launching intent and shows each provider's
 * name in a plain ListView. Tapping a provider sends one SMS. With a missing or empty list it
 * shows a toast and closes at once. A failed send keeps the screen open so another provider can be
 * tried.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brabelor.template.CallerTuneCls;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;

import java.util.ArrayList;

/**
 * Lists the network providers that offer a song as caller tune. Tapping a provider sends its SMS
 * code to its SMS number.
 */
public class CallerTuneAct extends Activity {

	private final String TAG = "CallerTuneAct";
	private static final String SONG_TITLE = "song_title";
	/**
	 * Extra keys the launching screen must use; the list is read as a Parcelable ArrayList.
	 */
	private static final String CALLER_TUNE = "com.brabelor.musiclib.CALLER_TUNE";

	ArrayList<CallerTuneCls> alCallerTuneCls;
	ListView lstvwProviders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(SONG_TITLE));
		alCallerTuneCls = getIntent().getParcelableArrayListExtra(CALLER_TUNE);

		// The return after finish is needed: finish does not end onCreate, and the loop below
		// would read the null list.
		if (alCallerTuneCls == null || alCallerTuneCls.size() <= 0) {
			Toast toast = Toast.makeText(this, AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
			return;
		}

		ArrayList<String> alProviders = new ArrayList<String>();
		for (CallerTuneCls mCallerTuneCls : alCallerTuneCls) {
			// Names are added in list order, so a row's position is also its index in
			// alCallerTuneCls.
			alProviders.add(mCallerTuneCls.getStrNP_Name());
		}
		lstvwProviders = new ListView(this);
		lstvwProviders.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alProviders));
		lstvwProviders.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sendSms(alCallerTuneCls.get(position));
			}
		});
		setContentView(lstvwProviders);
	}

	/**
	 * Sends the provider's caller tune code; the screen closes with RESULT_OK once it is sent.
	 */
	private void sendSms(CallerTuneCls mCallerTuneCls) {
		try {
			MyLog.d(TAG, "sending " + mCallerTuneCls.getStrSmsCode() + " to " + mCallerTuneCls.getStrSmsNo());
			// No sent or delivery intents are passed, so reaching the next line means only that
			// SmsManager accepted the request without throwing; a missing SMS permission, for one,
			// ends in the catch.
			SmsManager.getDefault().sendTextMessage(mCallerTuneCls.getStrSmsNo(), null,
					mCallerTuneCls.getStrSmsCode(), null, null);
			Toast toast = Toast.makeText(this, "Caller tune request sent to " + mCallerTuneCls.getStrNP_Name(),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// RESULT_OK is set only here; closing any other way leaves the default cancelled
			// result.
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(this, "Caller tune request was not sent", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
