package com.veltevio.jni.analyze;

import android.content.Context;

/**
 * Keeps the application context for the game's statistics calls.
 */
public class JHStatJNIWrapper {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}
}
