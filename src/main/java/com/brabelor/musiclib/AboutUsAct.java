/*
 * Shows an About Us screen whose layout, view IDs, text, colors and optional logos all come from
 * an AboutUsEntity that callers store through initContent before starting the activity. onCreate
 * copies that static entity into the instance and finishes at once if none was given. Logo taps
 * open a confirm dialog before handing the link to ACTION_VIEW. An optional register button leads
 * to UserRegistrationAct and is hidden again on resume once stored registration data is found.
 * Analytics tracking for the screen starts in onStart and stops in onStop.
 */
package com.brabelor.musiclib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.entity.AboutUsEntity;
import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.utilities.AppConstants;

public class AboutUsAct extends BaseActivity{

	/**
	 * Static hand-off slot set by initContent; being static it outlives the activity, so later
	 * launches reuse the last entity stored.
	 */
	public static AboutUsEntity aboutUsEntity;
	TextView txtvwAboutText;
	ImageView imgvwBrandLogo,imgvwClientLogo;
	AboutUsEntity mAboutUsEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		childActivity = AboutUsAct.class;
		
		if(null != aboutUsEntity){
			mAboutUsEntity = aboutUsEntity;
		}
		if(mAboutUsEntity == null){
			mAboutUsEntity = aboutUsEntity;
		}
		// Without an entity there is no layout id to inflate, so the activity closes instead of
		// showing an empty screen.
		if( null != mAboutUsEntity){
			setContentView(mAboutUsEntity.aboutuslayoutid);
			initViews();
		} else{
			finish();
		}
	}
	private void initViews() {
		txtvwAboutText = (TextView)findViewById(mAboutUsEntity.txtvwAboutTextID);
		txtvwAboutText.setTextColor(mAboutUsEntity.aboutContentTextColor);
		txtvwAboutText.setText(Html.fromHtml(mAboutUsEntity.aboutusText));
		// The header title view is a BaseActivity field and is not looked up here.
		txtvwHeaderTitle.setText(mAboutUsEntity.headerText);

		if(mAboutUsEntity.Typeface_Required){	
			txtvwAboutText.setTypeface(mAboutUsEntity.typeface);
		}
		// Each optional view is looked up only when its flag is set, so a layout lacking that view
		// works as long as the flag is off.
		if(mAboutUsEntity.Brand_Logo_Required){
			imgvwBrandLogo = (ImageView)findViewById(mAboutUsEntity.imgvwBrandLogoID);
			imgvwBrandLogo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						showAlertDialog1(mAboutUsEntity.brandLogoLink);		
					}
					catch(Exception e)
					{	
						e.printStackTrace();
					}

				}
			});
		}
		if(mAboutUsEntity.Client_Logo_Required){
			imgvwClientLogo = (ImageView)findViewById(mAboutUsEntity.imgvwClientLogoID);
			imgvwClientLogo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						showAlertDialog1(mAboutUsEntity.clientLogoLink);	
					}
					catch (Exception e) 
					{	
						e.printStackTrace();
					}

				}
			});

		}
		if(mAboutUsEntity.User_Registration_Required)
		{
			imgvwRegister = (ImageView)findViewById(mAboutUsEntity.imgvwRegisterID);
			imgvwRegister.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					startActivity( new Intent(AboutUsAct.this,UserRegistrationAct.class));
				}
			});
		}
		if(mAboutUsEntity.showAdOnActivityLaunch){
			showFullScreenAd();
		}
		// Hides the bottom player bar when any of the inherited playback fields is unset, provided
		// the layout has such a bar.
		if((mediaPlayer == null || strTitle == null || strSongURL == null) && rellayBottomPlayer != null)
			rellayBottomPlayer.setVisibility(View.GONE);	
	}
	@Override
	public void onDownloadStatusChanged(Status status, String fileName,
			String filePath) {

	}
	protected void showAlertDialog1(final String link)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		String strRedirectLink = link.replace("http://www.","");
		// A link with no ".com" is shown whole.
		int iCom = strRedirectLink.indexOf(".com");
		alertDialog.setMessage("Redirecting to " + (iCom < 0 ? strRedirectLink : strRedirectLink.substring(0, iCom + 4)) + ". Do you want to continue?");
		alertDialog.setTitle(AppConstants.DialogTitle);
		alertDialog.setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch dismisses it, so the user must pick Yes or No.
		alertDialog.setCancelable(false);
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});

		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
			}
		});
		alertDialog.show();

	}

	public static void initContent(AboutUsEntity entity) {
		aboutUsEntity = entity;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mAboutUsEntity.User_Registration_Required){
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// imgvwRegister is only found in initViews under this same flag, so the check keeps it
		// from being touched when it was never assigned.
		if(mAboutUsEntity.User_Registration_Required) {
			imgvwRegister.setVisibility(View.VISIBLE);
			checkIfRegistered();
		}
	}

	private void checkIfRegistered( )
	{
		SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this);

		boolean regStatus=preferences.getBoolean("UserRegistration", false);
		
		String strName=preferences.getString("str_name", " ");
		String strEmail=preferences.getString("str_name", " ");
		String strCity=preferences.getString("str_city", " ");

		// Hidden only when the registered flag is true and at least one stored value differs from
		// the single-space default; otherwise the button stays visible so the user can register.
		if (regStatus && !(strName.equalsIgnoreCase(" ") && strEmail.equalsIgnoreCase(" ") && strCity.equalsIgnoreCase(" "))){
			imgvwRegister.setVisibility(View.INVISIBLE);
		}
		else {
			imgvwRegister.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			AnalyticsHelper.getInstance(AboutUsAct.this).onStart(AppConstants.Google_Analytics_ID,
					"About Us Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		// Stops tracking before super.onStop, under the same screen name used in onStart.
		AnalyticsHelper.getInstance(AboutUsAct.this).onStop("About Us Screen");
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// With Exit_From_Here set, back goes through the exit dialog instead of closing this
		// screen.
		if(mAboutUsEntity.Exit_From_Here){
			showExitDialog();
		}
		else {
			super.onBackPressed();
			finish();
			super.finish();
		}
	}



}
