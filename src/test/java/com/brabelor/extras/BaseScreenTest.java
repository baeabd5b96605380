/*
 * Tests behaviour SongListAct gets from BaseActivity: the more-apps bar with icons fetched over
 * HTTP, the header title and home-items popup, the playback notification from NotificationService
 * and the exit dialog. Each test starts from reset entities and a fresh LocalServer closed in
 * tearDown; its request count shows whether anything was fetched. Icon fetches and downloads run
 * off the main thread, so the tests poll against a deadline while idling the main looper instead
 * of idling once. The notification test binds a service instance the test built, so it can inspect
 * that instance's callbacks afterwards.
 */
package com.brabelor.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.dm.Downloader;
import com.brabelor.example.LocalServer;
import com.brabelor.example.MusiclibExample;
import com.brabelor.helper.NotificationService;
import com.brabelor.musiclib.AboutUsAct;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.PlaylistAct;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.template.AudioCls;
import com.brabelor.template.HomeItemCls;
import com.brabelor.template.MoreAppsCls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The base screen's more-apps bar, header and home items, notification and exit */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BaseScreenTest {

	/**
	 * The Robolectric application, used for system services and for its shadow's popup and
	 * bound-service records.
	 */
	Application app;
	/**
	 * Serves icons and songs; requests() counts what the screens fetched.
	 */
	LocalServer server;

	@Before
	public void setUp() throws Exception {
		MusiclibExample.setUpEntities();
		app = RuntimeEnvironment.getApplication();
		// A new server per test keeps requests() counting only this test's fetches.
		server = new LocalServer();
	}

	@After
	public void tearDown() {
		// Closed after every test, whether it passed or not.
		server.close();
	}

	/**
	 * A null list leaves the MORE_APPS_LIST extra out entirely, which the screen treats as having
	 * no more-apps bar.
	 */
	static SongListAct startSongList(ArrayList<AudioCls> alAudio, ArrayList<MoreAppsCls> alMoreApps) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListAct.class);
		intent.putParcelableArrayListExtra(SongListAct.SONG_LIST, alAudio);
		if (alMoreApps != null) {
			intent.putParcelableArrayListExtra(BaseActivity.MORE_APPS_LIST, alMoreApps);
		}
		return Robolectric.buildActivity(SongListAct.class, intent).setup().get();
	}

	/**
	 * The market link is built from the name, so a click can be matched back to its app.
	 */
	static MoreAppsCls app(String strName, String strThumbLink) {
		MoreAppsCls moreApp = new MoreAppsCls();
		moreApp.setStrAppName(strName);
		moreApp.setStrAppLink("market://details?id=com.example." + strName);
		moreApp.setStrThumbLink(strThumbLink);
		return moreApp;
	}

	/**
	 * True only when the ImageView's drawable was created from R.drawable.app_icon; a missing
	 * drawable or a fetched bitmap gives false.
	 */
	static boolean showsAppIcon(View view) {
		ImageView imgvw = (ImageView) view;
		return imgvw.getDrawable() != null
				&& shadowOf(imgvw.getDrawable()).getCreatedFromResId() == R.drawable.app_icon;
	}

	@Test
	public void moreAppsBarShowsEachAppAndOpensItsLink() throws Exception {
		ArrayList<MoreAppsCls> alMoreApps = new ArrayList<MoreAppsCls>();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 PNG is served for the first app, while the second links to a path that was never
		// put, so its fetch fails.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		alMoreApps.add(app("tides", server.put("/icons/tides.png", png.toByteArray())));
		alMoreApps.add(app("lanterns", server.link("/icons/gone.png")));
		SongListAct activity = startSongList(MusiclibExample.exampleSongs(), alMoreApps);
		LinearLayout linlayMoreApps = activity.findViewById(R.id.linlay_moreapps_layout);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.moreAppsParent).getVisibility());
		assertEquals(2, linlayMoreApps.getChildCount());

		// Online, each icon is fetched; a failed fetch leaves the app icon.
		ImageView first = (ImageView) linlayMoreApps.getChildAt(0);
		// Icons load in the background: each pass idles the main looper 50 ms so posted results
		// apply, then sleeps 20 ms; it stops once the first icon is a bitmap and the second is
		// back to the app icon, or after 10 seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (!(first.getDrawable() instanceof BitmapDrawable && showsAppIcon(linlayMoreApps.getChildAt(1)))
				&& System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// A width of 8 proves the bitmap came from the served PNG; two requests mean both icons
		// were tried, the failing one included.
		assertEquals(8, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		assertTrue(showsAppIcon(linlayMoreApps.getChildAt(1)));
		assertEquals(2, server.requests());

		// A click opens the app's market link even though its icon fetch failed.
		linlayMoreApps.getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.lanterns", intent.getDataString());

		// Offline, the app icon shows at once and nothing is fetched.
		ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline; the icons then get the app icon at once, with no
		// polling.
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
		linlayMoreApps = startSongList(MusiclibExample.exampleSongs(), alMoreApps).findViewById(R.id.linlay_moreapps_layout);
		assertTrue(showsAppIcon(linlayMoreApps.getChildAt(0)) && showsAppIcon(linlayMoreApps.getChildAt(1)));

		// Without the extra the bar is hidden.
		activity = startSongList(MusiclibExample.exampleSongs(), null);
		assertEquals(View.GONE, activity.findViewById(R.id.moreAppsParent).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.linlay_moreapps_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.more_apps_text_view).getVisibility());
		// Still 2 requests: neither the offline screen nor the screen without the extra fetched
		// anything.
		assertEquals(2, server.requests());
	}

	@Test
	public void headerTitleOpensHomeAndPopupOpensHomeItems() throws Exception {
		ArrayList<HomeItemCls> alHomeItems = new ArrayList<HomeItemCls>();
		for (Class<?> itemActivity : new Class<?>[] { SongListAct.class, PlaylistAct.class }) {
			HomeItemCls item = new HomeItemCls();
			item.setStrTitleText(itemActivity.getSimpleName());
			item.setItemActivity(itemActivity);
			alHomeItems.add(item);
		}
		// The home items are static and read when the screen is built, so they are set first;
		// their order sets the rows of the popup below.
		BaseActivity.alHomeItems = alHomeItems;
		SongListAct activity = startSongList(MusiclibExample.exampleSongs(), null);
		TextView txtvwHeaderTitle = activity.findViewById(R.id.txtvwHeaderTitle);

		// Without the popup, the title starts SongListAct with FLAG_ACTIVITY_REORDER_TO_FRONT,
		// bringing an existing instance forward instead of stacking another.
		txtvwHeaderTitle.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SongListAct.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

		// "limit.any" opens the activity to check instead, only when online.
		BaseActivity.baseEntity.StartAct = "limit.any";
		// With StartAct "limit.any" the title opens mHomeActToCheckForStartAct instead, but only
		// while a network is active.
		BaseActivity.baseEntity.mHomeActToCheckForStartAct = AboutUsAct.class;
		txtvwHeaderTitle.performClick();
		assertEquals(AboutUsAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Offline, the same click only shows a "No Internet" toast and starts nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		txtvwHeaderTitle.performClick();
		assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With the popup, the header title drops the home items under it.
		BaseActivity.baseEntity.Popup_Window_Required = true;
		// A new screen is built after Popup_Window_Required is set; its title click shows the
		// static popupWindow.
		activity = startSongList(MusiclibExample.exampleSongs(), null);
		activity.findViewById(R.id.txtvwHeaderTitle).performClick();
		assertTrue(BaseActivity.popupWindow.isShowing());
		// The popup's content is a ListView of the home item titles, so row 1 is PlaylistAct, the
		// second item added above.
		android.widget.PopupWindow shown = shadowOf(app).getLatestPopupWindow();
		ListView lstvwItems = (ListView) shown.getContentView();
		assertEquals("PlaylistAct", lstvwItems.getAdapter().getItem(1));
		// Picking a row dismisses the popup and starts that item's activity.
		lstvwItems.performItemClick(lstvwItems.getChildAt(1), 1, 1);
		assertFalse(BaseActivity.popupWindow.isShowing());
		assertEquals(PlaylistAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Reads the text of the notification posted under NotificationService.NOTIFICATION_ID.
	 */
	static String nowPlaying(NotificationManager notificationManager) {
		Notification notification = shadowOf(notificationManager).getNotification(NotificationService.NOTIFICATION_ID);
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void notificationFollowsPlaybackAndExitGoesHome() throws Exception {
		// A one-element array lets the lambda record that the callback ran.
		final boolean[] uiCallbackRan = { false };
		NotificationService service = Robolectric.setupService(NotificationService.class);
		service.setUICallbacks(() -> uiCallbackRan[0] = true);
		// Tying the service's binder to its component name makes the screen's bindService connect
		// to this very instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationService.class),
				service.onBind(null));
		// Mounted external storage lets the song download write its file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The path is held before its bytes are put; the check below expects the download still
		// DOWNLOADING when Back is pressed.
		server.hold("/musiclib/tide.mp3");
		ArrayList<AudioCls> alAudio = MusiclibExample.exampleSongs();
		alAudio.get(0).setStrSLink(server.put("/musiclib/tide.mp3", new byte[4096]));
		MusiclibExample.registerSongs(alAudio);
		// With Exit_From_Here, Back asks whether to exit instead of simply going back.
		SongListAct.songListEntity.Exit_From_Here = true;
		SongListAct activity = startSongList(alAudio, null);
		ListView lstvwSongs = activity.findViewById(R.id.lstvwSongs);
		NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// Playing posts "Now Playing" and binds the service; another song takes the old one off
		// at once and posts its own once it plays.
		lstvwSongs.getChildAt(0).findViewById(R.id.imgvwListPlayPause).performClick();
		// Preparation takes PREPARATION_DELAY_MS, so two extra seconds let the player start and
		// post the notification.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MusiclibExample.PREPARATION_DELAY_MS + 2000));
		assertEquals("Now Playing - Morning Tide", nowPlaying(notificationManager));
		assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
		lstvwSongs.getChildAt(1).findViewById(R.id.imgvwListPlayPause).performClick();
		// Choosing another song cancels the old notification before the looper runs; the new one
		// appears only once that song plays.
		assertEquals(0, shadowOf(notificationManager).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MusiclibExample.PREPARATION_DELAY_MS + 2000));
		assertEquals("Now Playing - Paper Lanterns", nowPlaying(notificationManager));
		// Bound, the service's callbacks were cleared: a removed task runs none.
		service.onTaskRemoved(null);
		assertFalse(uiCallbackRan[0]);

		// A download under way, then Back and Yes: downloads pause, the player goes, home shows.
		lstvwSongs.getChildAt(0).findViewById(R.id.imgvwItemDownload).performClick();
		long deadline = System.currentTimeMillis() + 10000;
		// Waits only until the server sees the request, on a 10 second deadline; the main looper
		// is not idled here.
		while (server.requests() == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		// The first download started in this test is this song's.
		Downloader downloader = BaseActivity.downloadManager.getDownload(0);
		assertEquals(Downloader.DownloadStatus.DOWNLOADING, downloader.getStatus());
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
		// Yes pauses the downloads, releases the static player, cancels the notification, finishes
		// the screen and starts the launcher with ACTION_MAIN and CATEGORY_HOME.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Downloader.DownloadStatus.PAUSED, downloader.getStatus());
		assertNull(BaseActivity.mediaPlayer);
		assertEquals(0, shadowOf(notificationManager).size());
		assertTrue(activity.isFinishing());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
