/*
 * Forwards the app id lookup to Utils and treats null or whitespace-only strings as empty.
 */
package vn.tormerex.game.sdk.utils;

import android.content.Context;

public class TextUtils {
	public static String getAppId(Context context) {
		return Utils.getAppId(context);
	}

	public static boolean isStringNull(String s) {
		return s == null || s.trim().length() == 0;
	}
}
