package com.brabelor.helper;

import android.os.Binder;

/**
 * A binder that hands out its NotificationService.
 */
public class NotificationService$NoteBinder extends Binder {

	public final NotificationService service;

	public NotificationService$NoteBinder(NotificationService service) {
		this.service = service;
	}
}
