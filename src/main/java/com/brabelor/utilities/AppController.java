/*
 * Keeps the Application object in a static field from onCreate on, so code without a Context can
 * reach it.
 */
package com.brabelor.utilities;

import android.app.Application;
import android.os.Environment;

import com.brabelor.helper.DownloadHelper;

import java.io.File;

/**
 * The library's Application; declare it in the manifest.
 */
public class AppController extends Application {

	private static AppController mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static synchronized AppController getInstance() {
		// Null until the system has run this Application's onCreate.
		return mInstance;
	}

	/**
	 * The folder wallpapers are saved in: external storage + DownloadHelper.strDirectory + "/Wallpapers".
	 */
	public File getWallpapersPath() {
		// Builds the path only; the folder is not created here.
		return new File(Environment.getExternalStorageDirectory() + DownloadHelper.strDirectory, "Wallpapers");
	}
}
