package com.velrobex.kiemtien.shkyhiep2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.veltevio.jni.usersystem.UserSystemManager;
import com.veltevio.jni.usersystem.implement.UserSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;
import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.dialogs.DialogLogin;

/**
 * Starts the SDK server stand-in and the game as Android would, and waits for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<VelroBex> controller;
	protected VelroBex activity;

	/** Before the application is made, so that its start reports reach the server. */
	@BeforeClass
	public static void startServer() {
		SdkServer.start();
	}

	@Before
	public void unpaid() {
		SdkServer.setPaid(false);
	}

	protected VelroBex startGame() {
		controller = Robolectric.buildActivity(VelroBex.class).setup();
		activity = controller.get();
		return activity;
	}

	protected UserSystem userSystem() {
		return (UserSystem) UserSystemManager.sharedInstance().getUserSystem();
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last request that the server stand-in got for the given path. */
	protected static String request(String path) {
		String found = "";
		for (String sent : SdkServer.requests.toArray(new String[0])) {
			found = sent.contains(path) ? sent : found;
		}
		return found;
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The lines that the game's native library got from the user system. */
	protected static List<String> nativeCallbacks() {
		return logs("velrobex-native");
	}

	/** Logs in through the user system's login dialog, as a player would. */
	protected void loginAs(String email, String password) throws Exception {
		userSystem().login();
		typeLogin(email, password);
		waitFor(() -> !nativeCallbacks().isEmpty());
	}

	/** Types into the login dialog that UserSystem.login opened, and presses its button. */
	protected static void typeLogin(String email, String password) {
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) DialogLogin.sCurrent.findViewById(R.id.etEmail)).setText(email);
		((EditText) DialogLogin.sCurrent.findViewById(R.id.etPassword)).setText(password);
		DialogLogin.sCurrent.findViewById(R.id.btLogin).performClick();
	}
}
