/*
 * Reports internet connectivity by passing the Cocos2dx activity's static context to the SDK's
 * network check.
 */
package com.veltevio.utils;

import org.cocos2dx.lib.Cocos2dxActivity;

import vn.tormerex.game.sdk.utils.NetworkUtils;

public class UtilsHelper {
	public static boolean isNetworkAvailable() {
		return NetworkUtils.isInternetConnected(Cocos2dxActivity.getContext());
	}
}
