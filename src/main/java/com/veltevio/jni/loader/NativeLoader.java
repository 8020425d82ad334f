package com.veltevio.jni.loader;

import android.content.Context;
import android.util.Log;

/**
 * Loads the game's native libraries by name (lib<name>.so).
 */
public class NativeLoader {
	public static void load(Context context, String libName) {
		System.loadLibrary(libName);
		Log.i("NativeLoader", "loaded " + libName);
	}
}
