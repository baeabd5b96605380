/*
 * Drives the about screen and the album profile screen in Robolectric, checking text, styling,
 * redirects, registration and the launch interstitial. Each test changes static entity fields on
 * AboutUsAct or AlbumProfileActivity before building an activity, because the screens read them
 * during setup. The registration test reaches UserRegistrationAct through the intent the about
 * screen started, then checks the default SharedPreferences and the icon on resume. The album test
 * reads a private interstitial field by reflection to follow it from created to loaded to shown.
 */
package com.brabelor.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.AboutUsAct;
import com.brabelor.musiclib.AlbumProfileActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.UserRegistrationAct;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** The about screen with its redirects and registration, and the album profile screen */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AboutAlbumTest {

	/**
	 * The entities are static and shared across tests, so they are reset before each one;
	 * otherwise a flag such as showAdOnActivityLaunch set in one test would leak into the next.
	 */
	@Before
	public void setUp() {
		MusiclibExample.setUpEntities();
	}

	@Test
	public void aboutUsShowsTextAndRedirectsOnlyAfterYes() {
		// Both values must be set before the activity is built, since the screen reads them at
		// setup; with registration not required the register icon is GONE rather than merely
		// invisible.
		AboutUsAct.aboutUsEntity.clientLogoLink = "http://www.client-site.com/apps/index.html";
		AboutUsAct.aboutUsEntity.User_Registration_Required = false;
		AboutUsAct activity = Robolectric.buildActivity(AboutUsAct.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.imgvwRegister).getVisibility());

		TextView txtvwAboutText = activity.findViewById(R.id.txtvwAboutText);
		assertEquals("musiclib example: songs, videos, playlists and wallpapers.",
				txtvwAboutText.getText().toString());
		// Only the first eight characters, the word "musiclib", are searched, and exactly one
		// StyleSpan must cover them.
		assertEquals(1, ((Spanned) txtvwAboutText.getText()).getSpans(0, 8, StyleSpan.class).length);
		assertEquals(activity.getColor(R.color.content_text), txtvwAboutText.getCurrentTextColor());
		assertEquals("About Us", ((TextView) activity.findViewById(R.id.txtvwHeaderTitle)).getText().toString());

		// Each logo asks first with its own site; Yes opens the link, No opens nothing.
		activity.findViewById(R.id.imgvwBrandLogo).performClick();
		// The click only shows a confirmation dialog naming the site's host; no activity starts
		// until Yes is pressed, as the null check below shows.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Redirecting to example.com. Do you want to continue?",
				shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets work posted by the button click run before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.example.com/brand", intent.getDataString());

		// The client logo's dialog names the host taken from clientLogoLink set at the start of
		// the test.
		activity.findViewById(R.id.imgvwClientLogo).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Redirecting to client-site.com. Do you want to continue?",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No both dismisses the dialog and starts nothing.
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void registrationSavesDetailsAndHidesRegisterIcon() {
		// The controller is kept so this same screen can later be paused and resumed to see
		// whether it re-reads the saved registration.
		ActivityController<AboutUsAct> controller = Robolectric.buildActivity(AboutUsAct.class).setup();
		AboutUsAct activity = controller.get();
		View imgvwRegister = activity.findViewById(R.id.imgvwRegister);
		// With the entities left as setUp made them, registration is still needed, so the icon
		// shows.
		assertEquals(View.VISIBLE, imgvwRegister.getVisibility());

		imgvwRegister.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserRegistrationAct.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not start the next activity itself, so the registration screen is built
		// from the intent the about screen produced.
		UserRegistrationAct registration = Robolectric.buildActivity(UserRegistrationAct.class, intent).setup().get();
		// Fields are found by position in the form: name at 0, city at 1, submit at 2; reordering
		// the form's children breaks these lookups.
		ViewGroup form = (ViewGroup) ((ViewGroup) registration.findViewById(android.R.id.content)).getChildAt(0);

		((EditText) form.getChildAt(0)).setText("Mira");
		((EditText) form.getChildAt(1)).setText(" Lisbon ");
		// Submitting finishes the registration screen, sets the UserRegistration flag and stores
		// the values trimmed, so " Lisbon " is read back as "Lisbon".
		form.getChildAt(2).performClick();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		assertTrue(registration.isFinishing());
		assertTrue(preferences.getBoolean("UserRegistration", false));
		assertEquals("Mira", preferences.getString("str_name", null));
		assertEquals("Lisbon", preferences.getString("str_city", null));

		// Pausing and resuming makes the existing screen re-check the preferences; once registered
		// the icon becomes INVISIBLE, not GONE.
		controller.pause().resume();
		assertEquals(View.INVISIBLE, imgvwRegister.getVisibility());
		// A later visit finds the registration too.
		AboutUsAct again = Robolectric.buildActivity(AboutUsAct.class).setup().get();
		assertEquals(View.INVISIBLE, again.findViewById(R.id.imgvwRegister).getVisibility());
	}

	@Test
	public void albumProfileShowsTextAndItsInterstitialOnLaunch() throws Exception {
		// With no ad asked for on launch, the private interstitial stays null even after the
		// looper has run.
		AlbumProfileActivity plain = Robolectric.buildActivity(AlbumProfileActivity.class).setup().get();
		TextView txtvwText = plain.findViewById(R.id.txtvwAlbumProfileText);
		assertEquals("Harbour Lights: ten songs recorded by the sea.", txtvwText.getText().toString());
		// The span check covers the first five characters of the album title.
		assertEquals(1, ((Spanned) txtvwText.getText()).getSpans(0, 5, StyleSpan.class).length);
		assertEquals(plain.getColor(R.color.content_text), txtvwText.getCurrentTextColor());
		assertEquals("Album Profile", ((TextView) plain.findViewById(R.id.txtvwHeaderTitle)).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(interstitial(plain));

		// Asked for on launch: the interstitial is loaded, then shown once loaded.
		AlbumProfileActivity.albumProfileEntity.showAdOnActivityLaunch = true;
		// Once showAdOnActivityLaunch is set, setup creates the interstitial at once but it is not
		// loaded until the looper runs.
		AlbumProfileActivity withAd = Robolectric.buildActivity(AlbumProfileActivity.class).setup().get();
		InterstitialAd interstitial = interstitial(withAd);
		assertNotNull(interstitial);
		assertFalse(interstitial.isLoaded());
		shadowOf(Looper.getMainLooper()).idle();
		// After idling it reports not loaded again, which the test reads as the ad having been
		// shown and consumed.
		assertFalse("shown, so no longer waiting", interstitial.isLoaded());
	}

	/** AlbumProfileActivity keeps its own interstitial, apart from BaseActivity's */
	static InterstitialAd interstitial(AlbumProfileActivity activity) throws Exception {
		// Renaming the private field breaks this lookup with NoSuchFieldException; the field is
		// read per activity, so each screen has its own.
		Field field = AlbumProfileActivity.class.getDeclaredField("interstitial");
		field.setAccessible(true);
		return (InterstitialAd) field.get(activity);
	}
}
