/*
 * Static helpers for the Robolectric screen tests. They build songs, start a list activity with
 * those songs in its intent, and advance the main looper's clock. They also read a list row's
 * text, title colour and image resource. row is the lookup the colour readers build on, and it
 * finds only rows the ListView has laid out.
 */
package com.brabelor.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.musiclib.SongListAct;
import com.brabelor.template.AudioCls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/** What the tests of the player and the song list screens share */
final class Screens {

	private Screens() {
	}

	static AudioCls song(int iId, String strTitle, String strArtist, String strLink) {
		AudioCls audio = new AudioCls();
		audio.setiId(iId);
		audio.setStrTitle(strTitle);
		audio.setStrArtist(strArtist);
		// The album is made from the id, so id 11 gives Album 11.
		audio.setStrAlbum("Album " + iId);
		audio.setStrSLink(strLink);
		return audio;
	}

	/** Starts a list screen as an app does: its songs under SONG_LIST, with the given extras */
	static <T extends Activity> ActivityController<T> start(Class<T> cls, ArrayList<AudioCls> alAudio,
			Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null)
			intent.putExtras(extras);
		// A null list leaves SONG_LIST out of the intent, while extras are added first when
		// present.
		if (alAudio != null)
			intent.putParcelableArrayListExtra(SongListAct.SONG_LIST, alAudio);
		// setup() drives the activity through create, start, resume and visible, so list rows
		// exist when the controller is returned.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static void idle(long ms) {
		// Moves the paused main looper's clock forward by ms and runs every task that falls due
		// within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static View row(Activity activity, int position) {
		ListView lstvw = activity.findViewById(com.brabelor.musiclib.R.id.lstvwSongs);
		// A ListView has children only for visible rows, so the adapter position is shifted by the
		// first visible one. A row that is off screen gives null.
		return lstvw.getChildAt(position - lstvw.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int titleColor(Activity activity, int position) {
		return ((TextView) row(activity, position).findViewById(com.brabelor.musiclib.R.id.txtvwSongTitle))
				.getCurrentTextColor();
	}

	/** The drawable resource an image view shows */
	static int drawable(View parent, int id) {
		// Robolectric's shadow records the resource id the drawable was created from.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
