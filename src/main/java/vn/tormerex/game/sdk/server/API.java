/*
 * Builds the SDK server's endpoint URLs from NameSpace.HOST. Fixed account, payment and log paths
 * are constants. The methods append the app id and request values, followed by either Utils'
 * default parameters or the stored access token.
 */
package vn.tormerex.game.sdk.server;

import android.content.Context;

import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.Utils;

/**
 * The SDK server's URLs.
 */
public class API {
	/**
	 * Account calls use a GET path and payment calls a POST path; both end in a slash so that a
	 * method name follows directly.
	 */
	private static final String ACCOUNT = NameSpace.HOST + "/api/a/GET/Account/";
	private static final String PAYMENT = NameSpace.HOST + "/api/a/POST/Payment/";

	/**
	 * These end in app_id= so that callers append the app id themselves.
	 */
	public static final String registerByMail = ACCOUNT + "RegisterByMail?app_id=";
	public static final String registerByPhone = ACCOUNT + "RegisterByPhone?app_id=";
	public static final String varifyCode = ACCOUNT + "VerifyCode?app_id=";
	public static final String confirmOTP = ACCOUNT + "ConfirmOTP?app_id=";
	public static final String getPaymentMethod = PAYMENT + "Method";
	public static final String paymentCard = PAYMENT + "Card";
	public static final String paymentScoin = PAYMENT + "Scoin";
	public static final String paymentIAPCreate = PAYMENT + "IAPCreate";
	public static final String paymentIAPVerify = PAYMENT + "IAPVerify";
	/**
	 * The log endpoints sit under the same host but outside both base paths.
	 */
	public static final String logSend = NameSpace.HOST + "/api/a/POST/Log/Send";
	public static final String logDevice = NameSpace.HOST + "/api/a/POST/Log/Device";

	public static String getAPIAppInfo(Context context) {
		return NameSpace.API_APP_INFO + Utils.getAppId(context) + Utils.createDefaultSOAPParams(context);
	}

	public static String getAPILogin(Context context, String email, String pass) {
		return ACCOUNT + "Login?app_id=" + Utils.getAppId(context) + "&email=" + email + "&password=" + pass
				+ Utils.createDefaultSOAPParams(context);
	}

	public static String getAPILoginBig4(Context context, String big4AccessToken, String big4Type) {
		return ACCOUNT + "LoginBig4?app_id=" + Utils.getAppId(context) + "&big4_token=" + big4AccessToken
				+ "&big4_type=" + big4Type + Utils.createDefaultSOAPParams(context);
	}

	public static String getAPIRecoverPassword(Context context, String email) {
		return ACCOUNT + "RecoverPassword?app_id=" + Utils.getAppId(context) + "&email=" + email
				+ Utils.createDefaultSOAPParams(context);
	}

	/**
	 * Page URLs for the web dialog carry the stored access token instead of the default
	 * parameters.
	 */
	public static String getURLPayATM(Context context, String orderInfo) {
		return NameSpace.HOST + "/pay/atm?app_id=" + Utils.getAppId(context) + "&order_info=" + orderInfo
				+ "&access_token=" + Utils.getSoapAccessToken(context);
	}

	public static String getURLBuyScoin(Context context, String amount) {
		return NameSpace.HOST + "/pay/scoin?app_id=" + Utils.getAppId(context) + "&amount=" + amount
				+ "&access_token=" + Utils.getSoapAccessToken(context);
	}
}
