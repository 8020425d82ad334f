package vn.tormerex.game.sdk.utils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class ServiceHelper {
	/**
	 * The body of a GET on url, or null when there is no answer.
	 */
	public static String get(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			return IOUtils.toString(connection.getInputStream(), "UTF-8");
		} catch (Exception e) {
			Logger.e("ServiceHelper: no answer from " + url + ": " + e);
			return null;
		}
	}
}
