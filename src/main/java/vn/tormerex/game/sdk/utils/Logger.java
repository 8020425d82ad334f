/*
 * Writes error logs under one fixed tag, and a null message prints as "null".
 */
package vn.tormerex.game.sdk.utils;

import android.util.Log;

public class Logger {
	public static void e(String msg) {
		Log.e("SohaSDK", String.valueOf(msg));
	}
}
