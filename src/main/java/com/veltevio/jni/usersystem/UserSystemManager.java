package com.veltevio.jni.usersystem;

import android.app.Activity;

import com.veltevio.jni.usersystem.implement.UserSystem;

/**
 * Holds the one user system that the game's native code talks to.
 */
public class UserSystemManager {
	private static UserSystemManager sInstance = null;
	private UserSystemInterface mUserSystem = null;

	public static UserSystemManager sharedInstance() {
		if (sInstance == null)
			sInstance = new UserSystemManager();
		return sInstance;
	}

	/**
	 * Creates the user system, hands it the activity and starts its SDK.
	 */
	public void load(Activity activity) {
		mUserSystem = new UserSystem();
		mUserSystem.setActivity(activity);
		mUserSystem.initSDK();
	}

	public UserSystemInterface getUserSystem() {
		return mUserSystem;
	}
}
