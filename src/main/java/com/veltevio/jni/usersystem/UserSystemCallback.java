package com.veltevio.jni.usersystem;

/**
 * Reports the user system's results to the game's native code.
 */
public class UserSystemCallback {
	private static UserSystemCallback sInstance = null;

	public static UserSystemCallback getInstance() {
		if (sInstance == null)
			sInstance = new UserSystemCallback();
		return sInstance;
	}

	/**
	 * Implemented by the game's native library.
	 */
	public native void nativeCallback(int action, int status, String json);
}
