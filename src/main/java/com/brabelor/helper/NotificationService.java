/*
 * Removes the player's ongoing notification when the user swipes the app's task away. A client
 * binds, gets the service from NoteBinder and may register a Runnable through setUICallbacks.
 * Binding also starts the service, so onTaskRemoved is delivered. When the task goes, the
 * notification is cancelled, the callback runs and the service stops itself.
 */
package com.brabelor.helper;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.brabelor.utilities.MyLog;

/**
 * Lives beside the player's "Now Playing" notification (posted by BaseActivity under
 * NOTIFICATION_ID, which the user cannot clear) and removes it when the app's task is swiped
 * away.
 */
public class NotificationService extends Service {

	/**
	 * Must equal the id used when the notification is posted, or the cancel in onTaskRemoved
	 * removes nothing.
	 */
	public static final int NOTIFICATION_ID = 1001;

	private static final String TAG = "NotificationService";
	private final IBinder binder = new NoteBinder(this);
	/** Run after the notification is removed; may be null. */
	private Runnable uiCallbacks;

	/**
	 * A binder that hands out its NotificationService.
	 */
	public static class NoteBinder extends Binder {

		public final NotificationService service;

		public NoteBinder(NotificationService service) {
			this.service = service;
		}

		public NotificationService getService() {
			return service;
		}
	}

	/** Starts itself too: Android tells only a started service that the task was removed. */
	@Override
	public IBinder onBind(Intent intent) {
		startService(new Intent(this, NotificationService.class));
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not restarted by the system after being killed; the service only needs to be alive to
		// hear onTaskRemoved.
		return START_NOT_STICKY;
	}

	public void setUICallbacks(Runnable uiCallbacks) {
		this.uiCallbacks = uiCallbacks;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		NotificationManager mNManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Cancelling here is the only way this notification goes away, since the user cannot swipe
		// it off.
		mNManager.cancel(NOTIFICATION_ID);
		MyLog.d(TAG, "onTaskRemoved: notification removed");
		if (uiCallbacks != null) {
			uiCallbacks.run();
		}
		// Ends the start made in onBind; without it the started service would outlive the removed
		// task.
		stopSelf();
	}
}
