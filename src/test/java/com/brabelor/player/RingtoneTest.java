/*
 * Robolectric tests of the ringtone screen. The first test plays a row and checks the title
 * highlights. It then downloads another row's song from a local server, sets it as the ringtone
 * and reads the media store to confirm the saved row. The second test gives one song caller-tune
 * providers and another none, opens the caller-tune screen from a row, and checks the text message
 * a tap sends. setUp serves and registers the two songs, clears the screen's static list and
 * mounts external storage before any activity starts.
 */
package com.brabelor.player;

import static com.brabelor.example.MusiclibExample.PREPARATION_DELAY_MS;
import static com.brabelor.player.Screens.idle;
import static com.brabelor.player.Screens.row;
import static com.brabelor.player.Screens.song;
import static com.brabelor.player.Screens.start;
import static com.brabelor.player.Screens.titleColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.example.LocalServer;
import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.CallerTuneAct;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.RingtoneAct;
import com.brabelor.template.AudioCls;
import com.brabelor.template.CallerTuneCls;
import com.brabelor.utilities.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The ringtone list, with its downloaded songs made ringtones, and the caller tunes */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RingtoneTest {

	/**
	 * Only its length of 4096 is checked, against the size of the downloaded file.
	 */
	static final byte[] SONG_BYTES = new byte[4096];

	Application app;
	LocalServer server;
	/**
	 * Filled in setUp and passed both to the registry and to the started activity, so row 0 is
	 * Bell Tower and row 1 is Night Call.
	 */
	ArrayList<AudioCls> songs = new ArrayList<AudioCls>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new LocalServer();
		// The URL that server.put returns becomes the song's link, which the download later
		// fetches and which keys the download manager's status.
		songs.add(song(11, "Bell Tower", "Ana Reyes", server.put("/tones/bell.mp3", SONG_BYTES)));
		songs.add(song(12, "Night Call", "The Quiet Hours", server.put("/tones/night.mp3", SONG_BYTES)));
		MusiclibExample.setUpEntities();
		MusiclibExample.registerSongs(songs);
		// The static list lives on between tests in one JVM, so it is cleared before each start.
		RingtoneAct.alAudio = null;
		// Set before the activity starts, so the screen finds external storage mounted when it
		// downloads and saves the ringtone file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void playingRowIsHighlightedAndADownloadedSongBecomesTheRingtone() {
		// Medium streaming quality goes with the 3G folder that the file path is checked against
		// below.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(BaseActivity.STREAMING_QUALITY, BaseActivity.STREAMING_MEDIUM).commit();
		RingtoneAct activity = start(RingtoneAct.class, songs, null).get();
		row(activity, 1).findViewById(R.id.imgvwListPlayPause).performClick();
		// Advances the main looper past the example player's preparation delay, plus 500 ms of
		// margin, so the row plays before the colours are read.
		idle(PREPARATION_DELAY_MS + 500);
		assertEquals(ContextCompat.getColor(app, R.color.item_highlight), titleColor(activity, 1));
		assertEquals(ContextCompat.getColor(app, R.color.item_normal), titleColor(activity, 0));

		// Before the download, the ringtone icon of row 0 is hidden.
		assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.imgvwRingtone).getVisibility());
		row(activity, 0).findViewById(R.id.imgvwItemDownload).performClick();
		String strLink = songs.get(0).getStrSLink();
		DownloadManager downloadManager = activity.getDownloadManager();
		// Polls the status against a ten-second wall-clock deadline and idles the main looper 50
		// ms each turn so posted work runs. If the deadline passes, the loop ends and the file
		// assertions below fail instead of the test hanging.
		long lDeadline = System.currentTimeMillis() + 10000;
		while (downloadManager.getStatus(strLink) != DownloadManager.Status.COMPLETE
				&& System.currentTimeMillis() < lDeadline) {
			idle(50);
		}
		File file = new File(downloadManager.getFilePath(strLink));
		// Only the tail from /musiclib/ is compared, since the storage root in front of it depends
		// on the environment.
		assertEquals("/musiclib/3G/bell.mp3", file.getPath().substring(file.getPath().indexOf("/musiclib/")));
		assertEquals(SONG_BYTES.length, file.length());
		// Lets callbacks posted when the download finished run before the ringtone icon is tapped.
		idle(100);

		row(activity, 0).findViewById(R.id.imgvwRingtone).performClick();
		assertEquals("'Bell Tower' Ringtone set successfully", ShadowToast.getTextOfLatestToast());
		// The default ringtone URI's id must equal the _ID of the single media row titled Bell
		// Tower. That row's DATA must be the downloaded file and its IS_RINGTONE must be 1.
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
		Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_RINGTONE },
				MediaStore.Audio.Media.TITLE + "=?", new String[] { "Bell Tower" }, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals(ContentUris.parseId(ringtone), cursor.getLong(0));
		assertEquals(file.getAbsolutePath(), cursor.getString(1));
		assertEquals(1, cursor.getInt(2));
		cursor.close();
	}

	@Test
	public void callerTuneProvidersAreListedAndATapSendsTheCode() {
		ArrayList<CallerTuneCls> alProviders = new ArrayList<CallerTuneCls>();
		for (String strName : new String[] { "South Telecom", "North Mobile" }) {
			CallerTuneCls provider = new CallerTuneCls();
			provider.setStrNP_Name(strName);
			// The SMS number comes from the name length: South Telecom (13) gives 13789 and North
			// Mobile (12) gives 12789. The codes become CT S and CT N.
			provider.setStrSmsNo(strName.length() + "789");
			provider.setStrSmsCode("CT " + strName.charAt(0));
			alProviders.add(provider);
		}
		songs.get(0).setAlCallerTuneCls(alProviders);
		// The second song's empty provider list is what produces the no-data toast below.
		songs.get(1).setAlCallerTuneCls(new ArrayList<CallerTuneCls>());
		// A list whose rows have no download controls shows too.
		RingtoneAct.songListEntity.Item_Download_Required = false;
		RingtoneAct activity = start(RingtoneAct.class, songs, null).get();
		assertEquals(2, ((ListView) activity.findViewById(R.id.lstvwSongs)).getChildCount());

		// Calls the screen's caller-tune handler directly rather than clicking a view.
		activity.onItemCallertuneClicked(1, songs.get(1).getStrSLink());
		assertEquals(AppConstants.DataNotAvailable, ShadowToast.getTextOfLatestToast());
		activity.onItemCallertuneClicked(0, songs.get(0).getStrSLink());
		// Robolectric records the started intent but does not launch it, so the intent is built
		// into a fresh CallerTuneAct.
		CallerTuneAct callerTuneAct = Robolectric.buildActivity(CallerTuneAct.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("Bell Tower", callerTuneAct.getTitle());
		// The provider list is found as the first child of the content root.
		ListView lstvwProviders = (ListView) ((ViewGroup) callerTuneAct.findViewById(android.R.id.content))
				.getChildAt(0);
		assertEquals("North Mobile", lstvwProviders.getAdapter().getItem(1));
		// Tapping position 1, North Mobile, sends CT N to 12789 and finishes the screen.
		lstvwProviders.performItemClick(lstvwProviders.getChildAt(1), 1, 1);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("12789", sms.getDestinationAddress());
		assertEquals("CT N", sms.getText());
		assertTrue(callerTuneAct.isFinishing());
	}
}
