/*
 * Stand-in for the install-tracking library: the device id is the device's ANDROID_ID, and the
 * install report is posted to the tracking endpoint of the SDK server, whose answer is returned.
 */
package com.soha.tracking;

import android.content.Context;
import android.provider.Settings;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class SohaCorpCpi {
    private static final String URL_INSTALL = "https://soap.tormerex.vn/tracking/install";

    public static String getLibVersion() {
        return "1.0";
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean sendLogInstall(Context context, String versionCode) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(URL_INSTALL).openConnection();
        connection.setDoOutput(true);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        String body = "device_id=" + URLEncoder.encode(String.valueOf(getDeviceID(context)), "UTF-8")
                + "&version=" + URLEncoder.encode(versionCode, "UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String answer = IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8);
        return "success".equals(new JSONObject(answer).optString("status"));
    }
}
