/*
 * Looks up a string resource through the Cocos2dx activity's static context.
 */
package com.veltevio.utils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LanguageHelper {
	public static String getString(int resId) {
		return Cocos2dxActivity.getContext().getString(resId);
	}
}
