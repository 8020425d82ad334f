/*
 * Returns the installed package's versionName, or an empty string when the package info lookup
 * throws.
 */
package vn.tormerex.game.sdk.utils;

import android.content.Context;

public class AppUtils {
	public static String getAppversionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
