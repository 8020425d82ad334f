/*
 * Wraps the game SDK's account and payment server calls in static methods that each return the
 * server's JSON reply. The account calls (app info, login, password recovery, registration, code
 * checks) build a full GET URL, run it through a fresh HttpClient with 15-second timeouts and
 * parse the body into a JSONObject. The payment and log calls instead gather name-value pairs and
 * hand them to the shared JsonParser. Every method except logSend writes a LogDataDB row before
 * sending and another with the reply or "error" afterwards, then closes the database. The GET
 * methods catch every Exception and return null, so callers must treat null as failure.
 */
package vn.tormerex.game.sdk.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.soha.tracking.SohaCorpCpi;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

import vn.tormerex.game.sdk.model.RegisterControlModel;
import vn.tormerex.game.sdk.utils.AppUtils;
import vn.tormerex.game.sdk.utils.JSONUtils;
import vn.tormerex.game.sdk.utils.JsonParser;
import vn.tormerex.game.sdk.utils.LogDataDB;
import vn.tormerex.game.sdk.utils.Logger;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.Utils;

/**
 * Lint warns about SimpleDateFormat built without an explicit locale; the warning is suppressed
 * for the pattern in logSend, which therefore formats with the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class APIConnector {

	/**
	 * A single static instance serves all five payment methods and logSend; the GET methods never
	 * use it.
	 */
	private static JsonParser jsonParser = new JsonParser();
	/**
	 * HttpConnectionParams takes milliseconds, so a read fails after 15 seconds without data. This
	 * applies only to the clients built in the GET methods, not to jsonParser.
	 */
	public static final int TIMEOUT_SOCKET = 15000;
	/**
	 * Also in milliseconds: the TCP connect in the GET methods gives up after 15 seconds.
	 */
	public static final int TIMEOUT_CONNECTION = 15000;
	
	/**
	 * Public and mutable, so other code may reassign it before getPaymentMethod sends its current
	 * value as the redirect_uri parameter; by default the value is the key name itself.
	 */
	public static String redirectUri = "redirect_uri";
	/**
	 * Get app info
	 * @param mContext
	 * @return
	 */
	public static JSONObject getAppInfo(Context mContext) {
		// Stays null if any later step throws, whether the URL lookup, the network call or the
		// JSON parse.
		JSONObject res = null;
		try {
			String apiUrl = API.getAPIAppInfo(mContext);
			// Stray whitespace would make HttpGet's URI parsing throw IllegalArgumentException,
			// which the catch would turn into a null result.
			apiUrl = apiUrl.trim();
			LogDataDB logDataDB = new LogDataDB(mContext);
			// The fourth argument is "1" for this request row and "2" for the reply row below, so
			// each call leaves a bracketing pair of rows.
			logDataDB.vInsert(apiUrl, apiUrl, "1", "1", "success", "");
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
			// A new client is built per call, so no connections are reused between calls.
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(apiUrl);
			// Blocks until the server answers or a timeout fires; on Android's main thread this
			// throws NetworkOnMainThreadException, which the catch turns into null.
			InputStream inputStream = httpClient.execute(httpGet).getEntity().getContent();
			// Reads the whole body into memory using the platform default charset.
			String input = IOUtils.toString(inputStream);
			Logger.e(apiUrl);
			Logger.e(input);
			if (input != null) {
				logDataDB.vInsert(apiUrl, apiUrl, "1", "2", "success", input);
			} else {
				logDataDB.vInsert(apiUrl, apiUrl, "1", "2", "error", "null");
			}
			logDataDB.close();
			// JSONObject throws JSONException when the body is not a JSON object, such as an HTML
			// error page, so a non-JSON reply also ends as null.
			res = new JSONObject(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Check Login
	 * 
	 * @param email
	 * @param pass
	 * @return
	 */
	public static JSONObject login(Context mContext, String email, String pass) {
		JSONObject res = null;
		try {

			// The email is URL-encoded before being placed in the URL, while the password is
			// handed to API.getAPILogin exactly as the caller gave it.
			String apiUrl = API.getAPILogin(mContext, encodeUTF8(email), pass);
			apiUrl = apiUrl.trim();
			// A second URL with an empty password is built only for the log rows, so stored
			// records never hold the password; the request itself uses apiUrl.
			String logUrl = API.getAPILogin(mContext, encodeUTF8(email), "");
			logUrl = logUrl.trim();
			LogDataDB logDataDB = new LogDataDB(mContext);
			logDataDB.vInsert(logUrl, logUrl, "1", "1", "success", "");
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(apiUrl);
			InputStream inputStream = httpClient.execute(httpGet).getEntity().getContent();
			String input = IOUtils.toString(inputStream);
			Logger.e(input);
			if (input != null) {
				logDataDB.vInsert(logUrl, logUrl, "1", "2", "success", input);
			} else {
				logDataDB.vInsert(logUrl, logUrl, "1", "2", "error", "null");
			}
			logDataDB.close();
			res = new JSONObject(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Login with Big4 account
	 * 
	 * @param big4AccessToken
	 * @param big4Type
	 * @return
	 */
	public static JSONObject loginBig4(Context mContext, String big4AccessToken,
			String big4Type) {
		JSONObject res = null;
		try {

			// The token and type are passed without URL-encoding.
			String apiUrl = API.getAPILoginBig4(mContext, big4AccessToken,
					big4Type);
			apiUrl = apiUrl.trim();
			LogDataDB logDataDB = new LogDataDB(mContext);
			logDataDB.vInsert(apiUrl, apiUrl, "1", "1", "success", "");
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(apiUrl);
			InputStream inputStream = httpClient.execute(httpGet).getEntity().getContent();
			String input = IOUtils.toString(inputStream);
			Logger.e(apiUrl);
			Logger.e(input);
			if (input != null) {
				logDataDB.vInsert(apiUrl, apiUrl, "1", "2", "success", input);
			} else {
				logDataDB.vInsert(apiUrl, apiUrl, "1", "2", "error", "null");
			}
			logDataDB.close();
			res = new JSONObject(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Asks the server to start password recovery for a mail id and returns its JSON reply, or null
	 * on any failure.
	 */
	public static JSONObject recoverPassword(Context mContext, String mailID) {
		JSONObject res = null;
		try {
			String apiUrl = API.getAPIRecoverPassword(mContext,
					encodeUTF8(mailID));
			apiUrl = apiUrl.trim();
			LogDataDB logDataDB = new LogDataDB(mContext);
			logDataDB.vInsert(apiUrl, apiUrl, "1", "1", "success", "");
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(apiUrl);
			InputStream inputStream = httpClient.execute(httpGet).getEntity().getContent();
			String input = IOUtils.toString(inputStream);
			if (input != null) {
				logDataDB.vInsert(apiUrl, apiUrl, "1", "2", "success", input);
			} else {
				logDataDB.vInsert(apiUrl, apiUrl, "1", "2", "error", "null");
			}
			logDataDB.close();
			res = new JSONObject(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Register by mail
	 * 
	 * @param lisData
	 * @return
	 */
	public static JSONObject registerByMail(Context mContext,
			List<RegisterControlModel> lisData) {
		JSONObject res = null;
		try {
			// The app id is appended directly after the base string, and each field then follows
			// as "&name=value".
			String apiUrl = API.registerByMail;
			apiUrl += TextUtils.getAppId(mContext);
			// A parallel URL for the log rows, identical to apiUrl except that Base64-flagged
			// fields are written with an empty value.
			String logUrl = apiUrl;
			// Fields are appended in list order. An empty list leaves only the app id and the
			// default parameters, and a null list throws inside the try, so the result is null.
			for (int i = 0; i < lisData.size(); i++) {
				RegisterControlModel field = lisData.get(i);
				// Only the flag value 1 selects Base64; every other value sends plain text.
				// Example: data "ab" becomes "YWI=" and then "YWI%3D" after URL-encoding. NO_WRAP
				// keeps line breaks out of the URL.
				if (field.getIsEncodeBase64() == 1) {
					apiUrl += "&" + field.getName() + "="
							+ encodeUTF8(Base64.encodeToString(field.getData().getBytes(), Base64.NO_WRAP));
					// Only the name is logged for encoded fields, so their values never reach
					// LogDataDB.
					logUrl += "&" + field.getName() + "=";
				} else {
					// A field whose data is null makes encodeUTF8 throw NullPointerException,
					// caught below, so the method returns null.
					apiUrl += "&" + field.getName() + "="
							+ encodeUTF8(field.getData());
					logUrl += "&" + field.getName() + "=" + encodeUTF8(field.getData());
				}
			}
			// The default parameters are appended after the fields, so they always come last in
			// both URLs.
			apiUrl += Utils.createDefaultSOAPParams(mContext);
			logUrl += Utils.createDefaultSOAPParams(mContext);
			LogDataDB logDataDB = new LogDataDB(mContext);
			logDataDB.vInsert(logUrl, logUrl, "1", "1", "success", "");
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(apiUrl);
			InputStream inputStream = httpClient.execute(httpGet).getEntity().getContent();
			String input = IOUtils.toString(inputStream);
			Logger.e(input);
			if (input != null) {
				logDataDB.vInsert(logUrl, logUrl, "1", "2", "success", input);
			} else {
				logDataDB.vInsert(logUrl, logUrl, "1", "2", "error", "null");
			}
			logDataDB.close();
			res = new JSONObject(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Register by phone
	 * 
	 * @param lisData
	 * @return
	 */
	public static JSONObject registerByPhone(Context mContext,
			List<RegisterControlModel> lisData) {
		JSONObject res = null;
		try {
			// Works the same way as registerByMail, but starts from the phone registration base
			// URL.
			String apiUrl = API.registerByPhone;
			apiUrl += TextUtils.getAppId(mContext);
			String logUrl = apiUrl;
			for (int i = 0; i < lisData.size(); i++) {
				RegisterControlModel field = lisData.get(i);
				if (field.getIsEncodeBase64() == 1) {
					apiUrl += "&" + field.getName() + "="
							+ encodeUTF8(Base64.encodeToString(field.getData().getBytes(), Base64.NO_WRAP));
					// As in registerByMail, Base64-flagged values are left out of the logged URL.
					logUrl += "&" + field.getName() + "=";
				} else {
					apiUrl += "&" + field.getName() + "="
							+ encodeUTF8(field.getData());
					logUrl += "&" + field.getName() + "=" + encodeUTF8(field.getData());
				}
			}
			apiUrl += Utils.createDefaultSOAPParams(mContext);
			logUrl += Utils.createDefaultSOAPParams(mContext);
			LogDataDB logDataDB = new LogDataDB(mContext);
			logDataDB.vInsert(logUrl, logUrl, "1", "1", "success", "");
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(apiUrl);
			InputStream inputStream = httpClient.execute(httpGet).getEntity().getContent();
			String input = IOUtils.toString(inputStream);
			Logger.e(input);
			if (input != null) {
				logDataDB.vInsert(logUrl, logUrl, "1", "2", "success", input);
			} else {
				logDataDB.vInsert(logUrl, logUrl, "1", "2", "error", "null");
			}
			logDataDB.close();
			res = new JSONObject(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * varifyCode
	 * 
	 * @param code
	 * @param activeToken
	 * @return
	 */
	public static JSONObject varifyCode(Context mContext, String code,
			String activeToken) {
		JSONObject res = null;
		try {
			String apiUrl = API.varifyCode;
			apiUrl += TextUtils.getAppId(mContext);
			// The code is URL-encoded, but activeToken is appended exactly as given.
			apiUrl += "&code=" + encodeUTF8(code) + "&active_token="
					+ activeToken;
			apiUrl += Utils.createDefaultSOAPParams(mContext);
			// Writes the complete request URL, token included, to logcat.
			Log.e("Regiester url", apiUrl);
			LogDataDB logDataDB = new LogDataDB(mContext);
			logDataDB.vInsert(apiUrl, apiUrl, "1", "1", "success", "");
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(apiUrl);
			InputStream inputStream = httpClient.execute(httpGet).getEntity().getContent();
			String input = IOUtils.toString(inputStream);
			Logger.e(apiUrl + " : " + input);
			if (input != null) {
				logDataDB.vInsert(apiUrl, apiUrl, "1", "2", "success", input);
			} else {
				logDataDB.vInsert(apiUrl, apiUrl, "1", "2", "error", "null");
			}
			logDataDB.close();
			res = new JSONObject(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * varifyOTPCode
	 * 
	 * @param code
	 * @param otpToken
	 * @return
	 */
	public static JSONObject varifyOTPCode(Context mContext, String code,
			String otpToken) {
		JSONObject res = null;
		try {
			// Built like varifyCode, but starts from API.confirmOTP and sends the token under the
			// key otp_token.
			String apiUrl = API.confirmOTP;
			apiUrl += TextUtils.getAppId(mContext);
			apiUrl += "&code=" + encodeUTF8(code) + "&otp_token="
					+ otpToken;
			apiUrl += Utils.createDefaultSOAPParams(mContext);
			Log.e("Regiester url", apiUrl);
			LogDataDB logDataDB = new LogDataDB(mContext);
			logDataDB.vInsert(apiUrl, apiUrl, "1", "1", "success", "");
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(apiUrl);
			InputStream inputStream = httpClient.execute(httpGet).getEntity().getContent();
			String input = IOUtils.toString(inputStream);
			Log.e("response:", input);
			if (input != null) {
				logDataDB.vInsert(apiUrl, apiUrl, "1", "2", "success", input);
			} else {
				logDataDB.vInsert(apiUrl, apiUrl, "1", "2", "error", "null");
			}
			logDataDB.close();
			res = new JSONObject(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * URL-encodes the string as UTF-8; returns it unchanged if encoding fails.
	 * @param string
	 * @return
	 */
	private static String encodeUTF8(String string) {
		try {
			string = URLEncoder.encode(string, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return string;
	}
	
	/**
	 * Get Payment method
	 * @param mContext
	 * @param isMonthCard
	 * @return
	 */
	public static JSONObject getPaymentMethod(Context mContext, boolean isMonthCard) {
		// These pairs hold the request parameters. The block from app_id to device_id_vcc recurs
		// in each payment method and logSend, so a new common field has to be added in every one
		// of them.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("redirect_uri", redirectUri));
		nameValuePairs.add(new BasicNameValuePair("app_id", Utils.getAppId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("areaid", Utils.getAreaId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("roleid", Utils.getRoleId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolename", Utils.getRoleName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolelevel", Utils.getRoleLevel(mContext)));
		nameValuePairs.add(new BasicNameValuePair("gver", AppUtils.getAppversionName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("sdkver", Utils.getSdkVersion(mContext)));
		nameValuePairs.add(new BasicNameValuePair("clientname", Utils.getClientName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("access_token", Utils.getSoapAccessToken(mContext)));
		// The device id comes from the imported tracking library rather than from Utils.
		nameValuePairs.add(new BasicNameValuePair("device_id_vcc", SohaCorpCpi.getDeviceID(mContext)));
		// The monthly_card key is added only when the flag is true; otherwise it is absent, not
		// sent as "0".
		if (isMonthCard) {
			nameValuePairs.add(new BasicNameValuePair("monthly_card", "1"));
		}
		String apiUrl = API.getPaymentMethod;
		Logger.e(apiUrl);
		LogDataDB logDataDB = new LogDataDB(mContext);
		// There is no query string here, so the second column holds the text of the pair list
		// instead of a URL.
		logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "1", "success", "");
		// Unlike the GET methods, this call has no try/catch, so any unchecked exception from it
		// reaches the caller.
		JSONObject res = jsonParser.getJSONFromUrl(apiUrl, nameValuePairs);
		// A null reply is logged as an "error" row with body "null". Otherwise the logged text is
		// the parsed object's toString, not the raw response bytes.
		String input = res == null ? null : res.toString();
		if (input != null) {
			logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "2", "success", input);
		} else {
			logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "2", "error", "null");
		}
		logDataDB.close();
		return res;
	}
	
	/**
	 * Card Payment
	 * @param mContext
	 * @param cardCode
	 * @param cardSeri
	 * @param cardType
	 * @return
	 */
	public static JSONObject paymentCard(Context mContext, String cardCode, String cardSeri, String cardType) {
		// The card-specific fields come first, followed by the same common block used by the other
		// payment methods.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("card_code", cardCode));
		nameValuePairs.add(new BasicNameValuePair("card_seri", cardSeri));
		nameValuePairs.add(new BasicNameValuePair("card_type", cardType));
		nameValuePairs.add(new BasicNameValuePair("app_id", Utils.getAppId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("areaid", Utils.getAreaId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("roleid", Utils.getRoleId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolename", Utils.getRoleName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolelevel", Utils.getRoleLevel(mContext)));
		nameValuePairs.add(new BasicNameValuePair("gver", AppUtils.getAppversionName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("sdkver", Utils.getSdkVersion(mContext)));
		nameValuePairs.add(new BasicNameValuePair("clientname", Utils.getClientName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("access_token", Utils.getSoapAccessToken(mContext)));
		nameValuePairs.add(new BasicNameValuePair("device_id_vcc", SohaCorpCpi.getDeviceID(mContext)));
		String apiUrl = API.paymentCard;
		Logger.e(apiUrl);
		LogDataDB logDataDB = new LogDataDB(mContext);
		logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "1", "success", "");
		JSONObject res = jsonParser.getJSONFromUrl(apiUrl, nameValuePairs);
		String input = res == null ? null : res.toString();
		if (input != null) {
			logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "2", "success", input);
		} else {
			logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "2", "error", "null");
		}
		logDataDB.close();
		return res;
	}
	
	/**
	 * Scoin Payment
	 * @param mContext
	 * @param strJsonInfo
	 * @return
	 */
	public static JSONObject paymentScoin(Context mContext, String strJsonInfo) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// order_info carries the caller's JSON string unchanged; nothing here checks or parses it.
		nameValuePairs.add(new BasicNameValuePair("order_info", strJsonInfo));
		nameValuePairs.add(new BasicNameValuePair("app_id", Utils.getAppId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("areaid", Utils.getAreaId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("roleid", Utils.getRoleId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolename", Utils.getRoleName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolelevel", Utils.getRoleLevel(mContext)));
		nameValuePairs.add(new BasicNameValuePair("gver", AppUtils.getAppversionName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("sdkver", Utils.getSdkVersion(mContext)));
		nameValuePairs.add(new BasicNameValuePair("clientname", Utils.getClientName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("access_token", Utils.getSoapAccessToken(mContext)));
		nameValuePairs.add(new BasicNameValuePair("device_id_vcc", SohaCorpCpi.getDeviceID(mContext)));
		String apiUrl = API.paymentScoin;
		Logger.e(apiUrl);
		LogDataDB logDataDB = new LogDataDB(mContext);
		logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "1", "success", "");
		JSONObject res = jsonParser.getJSONFromUrl(apiUrl, nameValuePairs);
		String input = res == null ? null : res.toString();
		if (input != null) {
			logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "2", "success", input);
		} else {
			logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "2", "error", "null");
		}
		logDataDB.close();
		return res;
	}
	
	/**
	 * In app purchase: create payment
	 * @param mContext
	 * @param strJsonInfo
	 * @return
	 */
	public static JSONObject paymentIAPCreate(Context mContext, String strJsonInfo) {
		Logger.e(API.paymentIAPCreate);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The parameters match paymentScoin's exactly; only the endpoint URL differs.
		nameValuePairs.add(new BasicNameValuePair("order_info", strJsonInfo));
		nameValuePairs.add(new BasicNameValuePair("app_id", Utils.getAppId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("areaid", Utils.getAreaId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("roleid", Utils.getRoleId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolename", Utils.getRoleName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolelevel", Utils.getRoleLevel(mContext)));
		nameValuePairs.add(new BasicNameValuePair("gver", AppUtils.getAppversionName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("sdkver", Utils.getSdkVersion(mContext)));
		nameValuePairs.add(new BasicNameValuePair("clientname", Utils.getClientName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("access_token", Utils.getSoapAccessToken(mContext)));
		nameValuePairs.add(new BasicNameValuePair("device_id_vcc", SohaCorpCpi.getDeviceID(mContext)));
		String apiUrl = API.paymentIAPCreate;
		Logger.e(apiUrl);
		LogDataDB logDataDB = new LogDataDB(mContext);
		logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "1", "success", "");
		JSONObject res = jsonParser.getJSONFromUrl(apiUrl, nameValuePairs);
		String input = res == null ? null : res.toString();
		if (input != null) {
			logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "2", "success", input);
		} else {
			logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "2", "error", "null");
		}
		logDataDB.close();
		return res;
	}
	
	/**
	 * In app purchase: verify payment
	 * @param mContext
	 * @param trans_id
	 * @param purchaseData
	 * @param signature
	 * @return
	 */
	public static JSONObject paymentIAPVerify(Context mContext, String trans_id, String purchaseData, String signature) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// platform is fixed to "android", and the receipt is built by JSONUtils from the purchase
		// data and signature.
		nameValuePairs.add(new BasicNameValuePair("platform", "android"));
		nameValuePairs.add(new BasicNameValuePair("trans_id", trans_id));
		nameValuePairs.add(new BasicNameValuePair("receipt", JSONUtils.getReceiptIAP(mContext, purchaseData, signature)));
		nameValuePairs.add(new BasicNameValuePair("app_id", Utils.getAppId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("areaid", Utils.getAreaId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("roleid", Utils.getRoleId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolename", Utils.getRoleName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolelevel", Utils.getRoleLevel(mContext)));
		nameValuePairs.add(new BasicNameValuePair("gver", AppUtils.getAppversionName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("sdkver", Utils.getSdkVersion(mContext)));
		nameValuePairs.add(new BasicNameValuePair("clientname", Utils.getClientName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("access_token", Utils.getSoapAccessToken(mContext)));
		nameValuePairs.add(new BasicNameValuePair("device_id_vcc", SohaCorpCpi.getDeviceID(mContext)));
		String apiUrl = API.paymentIAPVerify;
		Logger.e(apiUrl);
		LogDataDB logDataDB = new LogDataDB(mContext);
		logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "1", "success", "");
		JSONObject res = jsonParser.getJSONFromUrl(apiUrl, nameValuePairs);
		String input = res == null ? null : res.toString();
		if (input != null) {
			logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "2", "success", input);
		} else {
			logDataDB.vInsert(apiUrl, nameValuePairs.toString(), "1", "2", "error", "null");
		}
		logDataDB.close();
		return res;
	}
	
	/**
	 * Sends the day's collected log data with the device and role fields to API.logSend. Unlike
	 * the other calls, it writes nothing to LogDataDB.
	 */
	public static JSONObject logSend(Context mContext) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("data", JSONUtils.getLogJsonDataDay(mContext)));
		// A new formatter is created per call because SimpleDateFormat is not thread-safe. The
		// pattern gives a four-digit year and two-digit month and day in the device's time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = simpleDateFormat.format(new Date());
		nameValuePairs.add(new BasicNameValuePair("date", strDate));
		nameValuePairs.add(new BasicNameValuePair("app_id", Utils.getAppId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("areaid", Utils.getAreaId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("roleid", Utils.getRoleId(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolename", Utils.getRoleName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("rolelevel", Utils.getRoleLevel(mContext)));
		nameValuePairs.add(new BasicNameValuePair("gver", AppUtils.getAppversionName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("sdkver", Utils.getSdkVersion(mContext)));
		nameValuePairs.add(new BasicNameValuePair("clientname", Utils.getClientName(mContext)));
		nameValuePairs.add(new BasicNameValuePair("access_token", Utils.getSoapAccessToken(mContext)));
		// phone_model and os_version are sent only by this call.
		nameValuePairs.add(new BasicNameValuePair("phone_model", Utils.getDeviceName()));
		nameValuePairs.add(new BasicNameValuePair("os_version", Utils.getOSVersion()));
		nameValuePairs.add(new BasicNameValuePair("device_id_vcc", SohaCorpCpi.getDeviceID(mContext)));
		String apiUrl = API.logSend;
		// The request is sent before the debug lines below, and the logged data is rebuilt by a
		// second getLogJsonDataDay call, not copied from the pair that was actually sent.
		JSONObject res = jsonParser.getJSONFromUrl(apiUrl, nameValuePairs);
		Logger.e("Log send: API = " + apiUrl);
		Logger.e("Log send: Data = " + JSONUtils.getLogJsonDataDay(mContext));
		return res;
	}
}
