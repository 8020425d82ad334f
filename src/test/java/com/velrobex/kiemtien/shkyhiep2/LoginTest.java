/*
 * Drives login through the user system's real login dialog against the local SdkServer and checks
 * what reaches the game, read from the native callback log as "action status json" lines. It
 * covers a good login with its saved token and token files, a wrong password, an empty field, no
 * network, logout, a token handed in through onNewIntent, a rejected token, and the button that
 * extraAPI 2016 and 2017 show and hide.
 */
package com.velrobex.kiemtien.shkyhiep2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;
import vn.tormerex.game.sdk.dialogs.DialogLogin;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.utils.VietTokenManager2;

public class LoginTest extends GameTest {
	/**
	 * The single callback of a successful login for user 1001 is action 0 with status 0.
	 */
	private static final String PLAYER = "[action=0 status=0 json={\"us_type\":\"soha\",\"name\":\"1001\"}]";

	@Test
	public void loginReachesTheGameAndSavesTheUser() throws Exception {
		startGame();
		// Mounted storage plus a folderSystem pointing at it let VietTokenManager2 write the
		// user's files there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VietTokenManager2.folderSystem = Environment.getExternalStorageDirectory().toString();
		loginAs("player@example.com", "secret1");
		assertEquals(PLAYER, nativeCallbacks().toString());
		assertFalse(DialogLogin.sCurrent.isShowing());
		String token = Utils.getSoapAccessToken(activity);
		Set<String> saved = new HashSet<String>();
		// The user's folder must hold exactly two files: the Base64 of the token and of the email,
		// without line breaks. Comparing as a set ignores file order.
		for (File file : new File(VietTokenManager2.getFolderNameUserId("1001")).listFiles()) {
			saved.add(new String(Files.readAllBytes(file.toPath())));
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList(
				Base64.encodeToString(token.getBytes(), Base64.NO_WRAP),
				Base64.encodeToString("player@example.com".getBytes(), Base64.NO_WRAP))), saved);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		startGame();
		userSystem().login();
		typeLogin("player@example.com", "wrong");
		TextView error = (TextView) DialogLogin.sCurrent.findViewById(R.id.tvError);
		// The error shows once the server has answered, so the test waits for it.
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("Email or password is incorrect", error.getText().toString());
		assertTrue(DialogLogin.sCurrent.isShowing());
		assertTrue(nativeCallbacks().isEmpty());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyRequest() {
		startGame();
		userSystem().login();
		// No waitFor is needed: the empty check runs during the click, and an unchanged request
		// count shows that nothing was sent.
		int sent = SdkServer.requests.size();
		typeLogin("player@example.com", "");
		assertEquals(activity.getString(R.string.textviewLoginEmpty),
				((TextView) DialogLogin.sCurrent.findViewById(R.id.tvError)).getText().toString());
		assertEquals(sent, SdkServer.requests.size());
	}

	@Test
	public void offlineLoginOnlyToasts() {
		startGame();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes NetworkUtils report offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Cleared so that getLatestDialog only sees a dialog this login might open.
		ShadowDialog.reset();
		userSystem().login();
		assertEquals(activity.getString(R.string.login_no_network), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void logoutForgetsTheUserAndOpensLoginAgain() throws Exception {
		startGame();
		loginAs("player@example.com", "secret1");
		DialogLogin first = DialogLogin.sCurrent;
		userSystem().logout();
		assertNull(Utils.getSoapAccessToken(activity));
		// Logout must show a new dialog instance, not the earlier one again.
		assertNotSame(first, DialogLogin.sCurrent);
		assertTrue(DialogLogin.sCurrent.isShowing());
	}

	@Test
	public void mysohaTokenThroughNewIntentCompletesTheLogin() throws Exception {
		startGame();
		loginAs("player@example.com", "secret1");
		String token = Utils.getSoapAccessToken(activity);
		userSystem().logout();
		activity.onNewIntent(new Intent().putExtra("vcc.com.sohagame.EXTRA_TOKEN", token));
		// There are two callbacks: the first from loginAs, the second from the token handed in.
		waitFor(() -> nativeCallbacks().size() == 2);
		assertEquals(PLAYER, nativeCallbacks().subList(1, 2).toString());
		assertFalse(DialogLogin.sCurrent.isShowing());
	}

	@Test
	public void unverifiedTokenTellsTheGameTheLoginFailed() throws Exception {
		startGame();
		userSystem().login();
		// Lets the login's posted work run before the intent arrives.
		shadowOf(Looper.getMainLooper()).idle();
		activity.onNewIntent(new Intent().putExtra("vcc.com.sohagame.EXTRA_TOKEN", "expired"));
		waitFor(() -> !nativeCallbacks().isEmpty());
		// A rejected token gives status 1 with empty JSON.
		assertEquals("[action=0 status=1 json={}]", nativeCallbacks().toString());
	}

	@Test
	public void mysohaButtonShowsHidesAndOpensTheDownloadLink() throws Exception {
		startGame();
		// The button needs the saved download link, which is fetched at start-up.
		waitFor(() -> Utils.getString(activity, "http://sohacorp.vn/mysoha") != null);
		userSystem().extraAPI(2016, "");
		ViewGroup content = activity.findViewById(android.R.id.content);
		// extraAPI 2016 adds the button as the last child of the content view.
		View button = content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, button.getVisibility());
		controller.pause();
		assertEquals(View.GONE, button.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://sdk.publisher.example/mysoha.apk", opened.getDataString());
		userSystem().extraAPI(2017, "");
		assertEquals(View.GONE, button.getVisibility());
	}
}
