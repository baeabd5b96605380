/*
 * Builds a form in code, with no layout file, holding two single-line fields and a Save button.
 * Save stores the trimmed text and the registered flag, returns RESULT_OK and closes the screen.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Registers the user from AboutUsAct: the name and city are kept in the default shared
 * preferences as "str_name" and "str_city", with "UserRegistration" set to true.
 */
public class UserRegistrationAct extends Activity {

	EditText edtxtName, edtxtCity;
	Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout linlayMain = new LinearLayout(this);
		linlayMain.setOrientation(LinearLayout.VERTICAL);

		edtxtName = new EditText(this);
		edtxtName.setHint("Name");
		edtxtName.setSingleLine(true);
		linlayMain.addView(edtxtName);

		edtxtCity = new EditText(this);
		edtxtCity.setHint("City");
		edtxtCity.setSingleLine(true);
		linlayMain.addView(edtxtCity);

		btnSave = new Button(this);
		btnSave.setText("Save");
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveRegistration();
			}
		});
		linlayMain.addView(btnSave);

		setContentView(linlayMain);
	}

	private void saveRegistration() {
		// No field is required: blank input is trimmed and stored as it is, and the registered
		// flag is still set.
		String strName = edtxtName.getText().toString().trim();
		String strCity = edtxtCity.getText().toString().trim();
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		edit.putString("str_name", strName);
		edit.putString("str_city", strCity);
		edit.putBoolean("UserRegistration", true);
		// commit writes synchronously, so AboutUsAct finds the registration when it resumes.
		edit.commit();
		// RESULT_OK is set only on this path, so leaving by back returns the default result and
		// saves nothing.
		setResult(RESULT_OK);
		finish();
	}
}
