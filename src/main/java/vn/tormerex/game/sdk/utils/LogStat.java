/*
 * Sends the device id, model, OS version and app version to the server on a background thread each
 * time it is called, and records a success in the default preferences under "log_open_app".
 */
package vn.tormerex.game.sdk.utils;

import android.content.Context;

import com.soha.tracking.SohaCorpCpi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import vn.tormerex.game.sdk.server.API;

public class LogStat {
	/**
	 * Sends the device's details; once the server took them, "log_open_app" is marked so they are
	 * sent on the first open only.
	 */
	public static void logDeviceInfo(final Context context) {
		// Each call gets a new thread, so the caller returns at once and the request never runs on
		// the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("device_id", SohaCorpCpi.getDeviceID(context)));
				pairs.add(new BasicNameValuePair("app_id", Utils.getAppId(context)));
				pairs.add(new BasicNameValuePair("phone_model", Utils.getDeviceName()));
				pairs.add(new BasicNameValuePair("os_version", Utils.getOSVersion()));
				pairs.add(new BasicNameValuePair("gver", AppUtils.getAppversionName(context)));
				JSONObject res = new JsonParser().getJSONFromUrl(API.logDevice, pairs);
				// No answer (null) or any other status leaves the key unset.
				if (res != null && "success".equals(res.optString("status"))) {
					Utils.saveString(context, "log_open_app", LogDataDB.today());
				}
			}
		}).start();
	}
}
