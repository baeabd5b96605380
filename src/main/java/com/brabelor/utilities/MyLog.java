/*
 * Each static method forwards its tag and message unchanged to the android.util.Log method of the
 * same level, so all logging passes through one class.
 */
package com.brabelor.utilities;

import android.util.Log;

/**
 * The library's logging, passed on to android.util.Log.
 */
public class MyLog {

	public static void d(String strTag, String strMessage) {
		Log.d(strTag, strMessage);
	}

	public static void e(String strTag, String strMessage) {
		Log.e(strTag, strMessage);
	}

	public static void i(String strTag, String strMessage) {
		Log.i(strTag, strMessage);
	}

	public static void v(String strTag, String strMessage) {
		Log.v(strTag, strMessage);
	}
}
