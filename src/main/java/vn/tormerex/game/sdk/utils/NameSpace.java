/*
 * Holds the server base and the app-info query prefix, and callers append the app id.
 */
package vn.tormerex.game.sdk.utils;

public class NameSpace {
	public static final String HOST = "https://soap.tormerex.vn";
	public static final String API_APP_INFO = HOST + "/api/a/GET/App/Info?app_id=";
}
