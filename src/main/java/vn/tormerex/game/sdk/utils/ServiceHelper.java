package vn.tormerex.game.sdk.utils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

import vn.tormerex.game.sdk.server.APIConnector;

public class ServiceHelper {
	/**
	 * The body of a GET on url, or null when there is no answer.
	 */
	public static String get(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(APIConnector.TIMEOUT_CONNECTION);
			connection.setReadTimeout(APIConnector.TIMEOUT_SOCKET);
			return IOUtils.toString(connection.getInputStream(), "UTF-8");
		} catch (Exception e) {
			Logger.e("ServiceHelper: no answer from " + url + ": " + e);
			return null;
		}
	}
}
