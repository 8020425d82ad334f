/*
 * Checks the game's start-up work against the local SdkServer: native library loading, user system
 * and crash reporter setup, the one-time device and install reports, the config fetch with its
 * retries, update download, game end, debug logging and extraAPI 2015. The reports that start with
 * the application are only waited for. waitFor returns at its time limit without failing, so the
 * asserts after it report the failure.
 */
package com.velrobex.kiemtien.shkyhiep2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.bugly.crashreport.CrashReport;
import com.veltevio.jni.usersystem.UserSystemBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;
import vn.tormerex.game.sdk.utils.Utils;

public class AppStartTest extends GameTest {
	private final FRApplication app = (FRApplication) RuntimeEnvironment.getApplication();

	/**
	 * Counts recorded requests whose text contains path. It loops over a toArray snapshot, so
	 * requests that background threads add meanwhile do not disturb the loop.
	 */
	private int requests(String path) {
		int n = 0;
		for (String request : SdkServer.requests.toArray(new String[0])) {
			n += request.contains(path) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startLoadsLibrariesUserSystemAndSdk() throws Exception {
		startGame();
		// The order is exact: the crash reporter library loads before the game library.
		assertEquals("[loaded crash_reporter, loaded velrobex]", logs("NativeLoader").toString());
		assertNotNull(userSystem().getSohaInstance());
		assertEquals("soha", CrashReport.getAppChannel());
		assertTrue(logs("Cocos2dxNotification").contains("NATIVE_LOADER_FINISH"));
	}

	@Test
	public void deviceInfoIsSentOnTheFirstOpenOnly() throws Exception {
		waitFor(() -> Utils.getString(app, "log_open_app") != null);
		assertNotNull(Utils.getString(app, "log_open_app"));
		// With the key already present, the call logs that it is done instead of sending again.
		app.logInstallSOAP();
		assertTrue(logs("SohaSDK").contains("SohaApplication; Log OPEN APP already done"));
	}

	@Test
	public void installIsReportedAgainOnlyForANewVersionCode() throws Exception {
		waitFor(() -> "1".equals(Utils.getString(app, "log_install_app")));
		int sent = requests("/tracking/install");
		app.logInstallTracking();
		// Gives a background request time to arrive, so an unchanged count shows that none was
		// sent.
		Thread.sleep(300);
		assertEquals(sent, requests("/tracking/install"));
		// Resetting the flag to "0" makes the next call report once more and set it back to "1".
		Utils.saveString(app, "log_install_app", "0");
		app.logInstallTracking();
		waitFor(() -> "1".equals(Utils.getString(app, "log_install_app")));
		assertEquals(sent + 1, requests("/tracking/install"));
	}

	@Test
	public void mysohaConfigAndConversionAreSaved() throws Exception {
		waitFor(() -> Utils.getString(app, "http://sohacorp.vn/mysoha") != null
				&& !logs("AdWordsConversion").isEmpty());
		assertEquals("vcc.com.sohagame", Utils.getString(app, "vcc.com.sohagame.dev"));
		assertEquals("vcc.com.sohagame.LoginActivity", Utils.getString(app, "vcc.com.sohagame.LoginActivity"));
		assertEquals("https://sdk.publisher.example/mysoha.apk", Utils.getString(app, "http://sohacorp.vn/mysoha"));
		assertTrue(logs("AdWordsConversion").contains("id=963000111 label=install value=0 repeatable=true"));
	}

	@Test
	public void mysohaConfigIsRetriedThreeTimesWithNoAnswer() throws Exception {
		waitFor(() -> Utils.getString(app, "http://sohacorp.vn/mysoha") != null);
		// Cleared so the test can see that the failed attempts save nothing.
		Utils.saveString(app, "vcc.com.sohagame.dev", null);
		SdkServer.stop();
		try {
			app.retryGetConfig = 0;
			app.getMysohaConfig();
			waitFor(() -> app.retryGetConfig == 3);
			// The extra time shows that no fourth attempt follows the third.
			Thread.sleep(500);
			assertEquals(3, app.retryGetConfig);
			assertNull(Utils.getString(app, "vcc.com.sohagame.dev"));
		} finally {
			// The whole class shares the server, so it is restarted even when an assert fails.
			SdkServer.start();
		}
	}

	@Test
	public void updateDownloadsAndStartsTheInstaller() throws Exception {
		startGame();
		userSystem().update("https://soap.tormerex.vn/download/shkyhiep2-2.apk");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded file, which must not be empty.
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);

		userSystem().update("https://soap.tormerex.vn/download/missing.zip");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity consumed the first intent, so null shows that the failed download
		// started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void gameEndFinishesTheGame() {
		startGame();
		userSystem().gameEnd();
		// Checked without waiting, so gameEnd finishes the activity synchronously.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void debugModeGatesLogDAndPayJsonIsSuccess() throws Exception {
		startGame();
		UserSystemBase.LogD("hidden");
		userSystem().setDebugMode(true);
		UserSystemBase.LogD("shown");
		userSystem().setDebugMode(false);
		// Only the message logged while debug mode was on appears.
		assertEquals("[shown]", logs("Flamingo US Debug").toString());
		assertEquals("{\"result\":0}", UserSystemBase.getDefaultPayJson().toString());
	}

	@Test
	public void extraApi2015SetsBuglyUserIdAndBadJsonLeavesIt() {
		startGame();
		userSystem().extraAPI(2015, "{\"rolename\":\"hero\",\"serverid\":\"7\"}");
		assertEquals("hero # 7", CrashReport.getUserId());
		userSystem().extraAPI(2015, "not json");
		// Unparseable JSON leaves the earlier user id in place and logs under the game's tag.
		assertEquals("hero # 7", CrashReport.getUserId());
		assertFalse(logs("velrobex").isEmpty());
	}
}
