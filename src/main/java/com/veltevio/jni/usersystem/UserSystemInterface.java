/*
 * Contract for a user-system backend covering session handling, payment and lifecycle.
 * UserSystemManager sets the activity before it calls initSDK, so an implementation can rely on
 * getActivity during SDK setup.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;

/**
 * What the game's native code calls on a user system.
 */
public interface UserSystemInterface {
	void setActivity(Activity pActivity);

	Activity getActivity();

	void setDebugMode(boolean isDebug);

	void initSDK();

	void login();

	void logout();

	void openUserCenter();

	boolean hasUserCenter();

	void extraAPI(int flag, String mes);

	UserSystemConfig.USPayType[] getSupportPayType();

	void purchase(ProductInfo pInfo, UserSystemConfig.USPayType pPayType);

	void update(String data);

	void gameEnd();
}
