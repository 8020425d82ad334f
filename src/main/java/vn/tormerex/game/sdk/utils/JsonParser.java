/*
 * Sends one form-encoded POST with Apache HttpClient, using APIConnector's connection and socket
 * timeouts, and parses the whole UTF-8 body as a JSON object.
 */
package vn.tormerex.game.sdk.utils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import vn.tormerex.game.sdk.server.APIConnector;

public class JsonParser {
	/**
	 * Posts the pairs as a form to url and parses the answer, or null when there is no answer.
	 */
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, APIConnector.TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParams, APIConnector.TIMEOUT_SOCKET);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// A new client is built for each call, carrying the timeout parameters.
			HttpResponse response = new DefaultHttpClient(httpParams).execute(httpPost);
			// Any failure, whether a timeout, a network error or a body that isn't a JSON object,
			// is logged and becomes null. The HTTP status is not checked.
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Logger.e("JsonParser: no answer from " + url + ": " + e);
			return null;
		}
	}
}
