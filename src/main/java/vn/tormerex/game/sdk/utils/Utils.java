/*
 * Reads and writes string settings through the app's default SharedPreferences, where the login
 * token, user email and role fields live under the KEY_ constants, and builds app and device
 * details for requests. getString gives null for any key never saved, so callers test for null
 * rather than for an empty string.
 */
package vn.tormerex.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import com.soha.tracking.SohaCorpCpi;

/**
 * The SDK's settings, kept in the default preferences, and facts about the app and device.
 */
public class Utils {
	public static final String KEY_ACCESS_TOKEN = "soap_access_token";
	public static final String KEY_USER_EMAIL = "soap_user_email";
	public static final String KEY_AREA_ID = "areaid";
	public static final String KEY_ROLE_ID = "roleid";
	public static final String KEY_ROLE_NAME = "rolename";
	public static final String KEY_ROLE_LEVEL = "rolelevel";
	private static final String SDK_VERSION = "1.0";

	public static String getString(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes before it returns, and a null value removes the key, so a later getString
		// gives null again.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * The app id from the manifest's meta-data "vn.tormerex.game.sdk.AppId".
	 */
	public static String getAppId(Context context) {
		try {
			// String.valueOf turns a missing key into the text "null" and a numeric meta-data
			// value into its digits, so 123 becomes "123".
			return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get("vn.tormerex.game.sdk.AppId"));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAreaId(Context context) {
		return getString(context, KEY_AREA_ID);
	}

	public static String getRoleId(Context context) {
		return getString(context, KEY_ROLE_ID);
	}

	public static String getRoleName(Context context) {
		return getString(context, KEY_ROLE_NAME);
	}

	public static String getRoleLevel(Context context) {
		return getString(context, KEY_ROLE_LEVEL);
	}

	public static String getSdkVersion(Context context) {
		return SDK_VERSION;
	}

	public static String getClientName(Context context) {
		return context.getPackageName();
	}

	public static String getSoapAccessToken(Context context) {
		return getString(context, KEY_ACCESS_TOKEN);
	}

	public static String getUserEmail(Context context) {
		return getString(context, KEY_USER_EMAIL);
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Starts with "&", so it is appended to a URL that already has a query; the result begins
	 * "&sdkver=1.0&gver=" and continues with the version name, the package name and the device id
	 * fields.
	 */
	public static String createDefaultSOAPParams(Context context) {
		return "&sdkver=" + getSdkVersion(context) + "&gver=" + AppUtils.getAppversionName(context)
				+ "&clientname=" + getClientName(context) + "&device_id_vcc=" + SohaCorpCpi.getDeviceID(context);
	}

	/**
	 * True when external storage is mounted and the folder below it exists or was made.
	 */
	public static boolean isSDCardOK(String folder) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		// mkdirs also makes missing parents. When a plain file already has that name, both calls
		// fail and the result is false.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static void toast(Context context, String msg) {
		ToastUtils.vToastLong(context, msg);
	}
}
