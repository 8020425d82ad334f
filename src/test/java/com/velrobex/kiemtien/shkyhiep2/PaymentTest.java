/*
 * Exercises DialogPayment after a login. Its four tabs and their packages come from the local
 * SdkServer, and each purchase ends in a native callback line that the tests match.
 * SdkServer.setPaid decides whether payments succeed. GameTest sets it to false before each test,
 * so a test turns it on just before the step that pays. Helpers pick a tab or package by index and
 * read the URL of the latest web page dialog.
 */
package com.velrobex.kiemtien.shkyhiep2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.veltevio.jni.usersystem.ProductInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.dialogs.DialogWebview;
import vn.tormerex.game.sdk.views.UIPaymentBank;
import vn.tormerex.game.sdk.views.UIPaymentCard;
import vn.tormerex.game.sdk.views.UIPaymentGoogle;
import vn.tormerex.game.sdk.views.UIPaymentScoin;

public class PaymentTest extends GameTest {
	/**
	 * The child index of each tab's button in layoutTabs and of its page in layoutContent.
	 */
	private static final int CARD = 0, BANK = 1, SCOIN = 2, GOOGLE = 3;
	/**
	 * Regex for a paid purchase: action 1, status 0, result 0 and an order id of ORD plus digits,
	 * matching for example {"result":0,"orderID":"ORD17"}.
	 */
	private static final String PAID = "action=1 status=0 json=\\{\"result\":0,\"orderID\":\"ORD\\d+\"\\}";

	private DialogPayment openPayment(String email, String password) throws Exception {
		// JUnit makes a new instance for each test, so activity is null unless this test already
		// started the game.
		if (activity == null) {
			startGame();
		}
		loginAs(email, password);
		userSystem().purchase(new ProductInfo(), null);
		// The tabs are built from an answer received in the background, so the wait ends only when
		// all four exist.
		waitFor(() -> DialogPayment.mDialog.findViewById(R.id.layoutTabs) != null
				&& ((ViewGroup) DialogPayment.mDialog.findViewById(R.id.layoutTabs)).getChildCount() == 4);
		return DialogPayment.mDialog;
	}

	/**
	 * Clicks the tab's button to select it and returns the page at the same child index.
	 */
	private static View tab(int index) {
		((ViewGroup) DialogPayment.mDialog.findViewById(R.id.layoutTabs)).getChildAt(index).performClick();
		return ((ViewGroup) DialogPayment.mDialog.findViewById(R.id.layoutContent)).getChildAt(index);
	}

	private static void choose(int tab, int position) {
		AdapterView<?> packages = (AdapterView<?>) tab(tab).findViewById(R.id.gv);
		// Clicks the package at position, with no view and the position as id.
		packages.performItemClick(null, position, position);
	}

	private static void enterCard(String number, String serial) {
		((EditText) DialogPayment.mDialog.findViewById(R.id.etCardNumber)).setText(number);
		((EditText) DialogPayment.mDialog.findViewById(R.id.etCardSerial)).setText(serial);
	}

	private static String lastPurchase() {
		// The newest callback. With none logged the index is -1 and get throws.
		return nativeCallbacks().get(nativeCallbacks().size() - 1);
	}

	private static String latestPage() {
		// Idles so that a dialog posted to the main looper is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWebview);
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void purchaseOpensTabsFromTheServerWithTheKeptRole() throws Exception {
		startGame();
		userSystem().extraAPI(2015, "{\"rolename\":\"hero one\",\"serverid\":\"7\",\"unitserverid\":\"7\","
				+ "\"roleid\":\"42\",\"rolelevel\":\"3\"}");
		DialogPayment dialog = openPayment("player@example.com", "secret1");
		String request = request("/Payment/Method");
		// The space in the role name reaches the request as %2B.
		assertTrue(request, request.contains("areaid=7&roleid=42&rolename=hero%2Bone&rolelevel=3"));
		assertEquals("Scoin", ((TextView) ((ViewGroup) dialog.findViewById(R.id.layoutTabs)).getChildAt(SCOIN)).getText());
		assertEquals(2, ((AdapterView<?>) tab(BANK).findViewById(R.id.gv)).getAdapter().getCount());
		// Selecting the bank tab hid the card page.
		assertEquals(View.GONE, ((ViewGroup) dialog.findViewById(R.id.layoutContent)).getChildAt(CARD).getVisibility());

		((UIPaymentBank) tab(BANK)).vInitData(new JSONArray("[{}, {\"status\":\"closed\",\"message\":\"Bank is closed\"}]"));
		// The second entry's closed status shows its message on the bank page.
		TextView message = (TextView) tab(BANK).findViewById(R.id.tvMessage);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("Bank is closed", message.getText().toString());
	}

	@Test
	public void eachPageKeepsItsOwnActivityAndPackages() throws Exception {
		startGame();
		// The payment list is read from the folder named by the sdk.server.data system property.
		JSONArray payList = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("sdk.server.data"), "paylist.json"))));
		// Pages made from a layout, before any other page stored an activity.
		for (Class<?> page : new Class<?>[] {UIPaymentCard.class, UIPaymentScoin.class, UIPaymentGoogle.class}) {
			Field stored = page.getDeclaredField("mActivity");
			stored.setAccessible(true);
			// Clears the static activity each page class keeps, so the constructor below must
			// store its own.
			stored.set(null, null);
			page.getConstructor(Context.class, AttributeSet.class).newInstance(activity, null);
		}
		new UIPaymentBank(activity, null);
		UIPaymentBank bank = new UIPaymentBank(activity, BANK, false);
		bank.vInitData(payList);
		// Built after the bank page from the same list, so the click below checks that the bank
		// page still sends its own package.
		new UIPaymentBank(activity, SCOIN, true).vInitData(payList);
		((AdapterView<?>) bank.findViewById(R.id.gv)).performItemClick(null, 0, 0);
		assertTrue(latestPage(), latestPage().contains("&order_info=bank_100&"));
	}

	@Test
	public void paidCardSendsThePurchaseAndFinishesTwoSecondsLater() throws Exception {
		DialogPayment dialog = openPayment("player@example.com", "secret1");
		View confirm = dialog.findViewById(R.id.btConfirm);
		assertEquals(3, ((AbsSpinner) dialog.findViewById(R.id.spCardType)).getCount());
		// Confirm stays disabled until both number and serial are filled.
		enterCard("123456789", "");
		assertFalse(confirm.isEnabled());
		enterCard("123456789", "987654321");
		assertTrue(confirm.isEnabled());
		SdkServer.setPaid(true);
		confirm.performClick();
		// Size 2 means the login callback and then the purchase.
		waitFor(() -> nativeCallbacks().size() == 2);
		assertTrue(lastPurchase(), lastPurchase().matches(PAID));
		assertFalse(dialog.isShowing());
		// Takes the order id out of the line, for example ORD17 from "orderID":"ORD17".
		String orderId = lastPurchase().replaceAll(".*\"(ORD\\d+)\".*", "$1");
		// Advances the main looper two seconds, after which the finished toast must carry the
		// order id.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(activity.getString(R.string.toastPaymentFinished, orderId), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedCardShowsTheServersMessage() throws Exception {
		DialogPayment dialog = openPayment("player@example.com", "secret1");
		// Paid stays false from the @Before method, so the server refuses the card.
		enterCard("123456789", "987654321");
		dialog.findViewById(R.id.btConfirm).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The card was not accepted", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Only the login callback is logged, so the refusal sent nothing to the game.
		assertEquals(1, nativeCallbacks().size());
	}

	@Test
	public void serverDownGivesPayFailed() throws Exception {
		DialogPayment dialog = openPayment("player@example.com", "secret1");
		enterCard("123456789", "987654321");
		SdkServer.stop();
		try {
			dialog.findViewById(R.id.btConfirm).performClick();
			waitFor(() -> nativeCallbacks().size() == 2);
		} finally {
			SdkServer.start();
		}
		// No answer gives status 1 with result 1, and the dialog still closes.
		assertEquals("action=1 status=1 json={\"result\":1}", lastPurchase());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void googleIsUnpaidWithoutBilling() throws Exception {
		openPayment("player@example.com", "secret1");
		choose(GOOGLE, 0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.toastErrorTryAgain), ShadowToast.getTextOfLatestToast());
		// Without a bound billing service, no purchase intent is launched.
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void googlePurchaseWithBillingIsVerified() throws Exception {
		final String[] payload = new String[1];
		// Keeps the developer payload so that the result below can return it, and answers with a
		// PendingIntent whose action is the SKU. FLAG_IMMUTABLE is required for PendingIntents on
		// newer Android versions.
		IInAppBillingService.Stub billing = new IInAppBillingService.Stub() {
			@Override
			public Bundle getBuyIntent(int version, String packageName, String sku, String type, String developerPayload) {
				payload[0] = developerPayload;
				Bundle bundle = new Bundle();
				bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
						new Intent(sku), PendingIntent.FLAG_IMMUTABLE));
				return bundle;
			}
		};
		// Binding this intent yields the stub, so the SDK's billing connection talks to it.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "Billing"), billing);
		try {
			openPayment("player@example.com", "secret1");
			choose(GOOGLE, 0);
			waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
			// The purchase flow was launched with request code 1001, which onActivityResult below
			// must match.
			assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
			SdkServer.setPaid(true);
			// Returns purchase data with the same payload plus a signature, as the billing flow
			// would.
			activity.onActivityResult(1001, Activity.RESULT_OK, new Intent()
					.putExtra("INAPP_PURCHASE_DATA", "{\"developerPayload\":\"" + payload[0] + "\"}")
					.putExtra("INAPP_DATA_SIGNATURE", "signature"));
			waitFor(() -> nativeCallbacks().size() == 2);
			assertTrue(lastPurchase(), lastPurchase().matches(PAID));
		} finally {
			// Destroy runs even on failure, and afterwards the SDK must report billing as
			// disconnected.
			controller.destroy();
		}
		assertFalse(SohaSDK.isInAppBillingConnected);
	}

	@Test
	public void bankPackageOpensTheAtmPage() throws Exception {
		openPayment("player@example.com", "secret1");
		choose(BANK, 0);
		// The ATM page URL carries the app id and the package's order info before the access
		// token.
		assertTrue(latestPage(), latestPage().startsWith("https://soap.tormerex.vn/pay/atm?app_id=shkyhiep2&order_info=bank_100&access_token="));
	}

	@Test
	public void enoughScoinIsConfirmedAndPaid() throws Exception {
		openPayment("player@example.com", "secret1");
		SdkServer.setPaid(true);
		choose(SCOIN, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// A player with enough Scoin is asked to confirm, and the positive button pays.
		assertEquals(activity.getString(R.string.textviewConfirmPayment), shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> nativeCallbacks().size() == 2);
		assertTrue(lastPurchase(), lastPurchase().matches(PAID));
	}

	@Test
	public void tooLittleScoinOffersTheBuyScoinPage() throws Exception {
		// This account lacks Scoin, so the dialog offers to buy more.
		openPayment("poor@example.com", "secret2");
		choose(SCOIN, 0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.textviewBuyScoinToPayment, "95"), shadowOf(offer).getMessage());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The amount 95 shown in the offer is also passed to the buy page.
		assertTrue(latestPage(), latestPage().contains("/pay/scoin?app_id=shkyhiep2&amount=95&"));
	}

	@Test
	public void landscapeShowsPackagesInAGallery() throws Exception {
		// Set before the game starts, so the activity and dialog are built in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		openPayment("player@example.com", "secret1");
		View bank = tab(BANK);
		assertEquals(2, ((AdapterView<?>) bank.findViewById(R.id.gallery)).getAdapter().getCount());
		// Landscape pages fill the gallery and leave the grid without an adapter.
		assertNull(((AdapterView<?>) bank.findViewById(R.id.gv)).getAdapter());
	}

	@Test
	public void closingTheDialogReachesOnDismissDialog() throws Exception {
		DialogPayment dialog = openPayment("player@example.com", "secret1");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures System.out, where onDismissDialog is expected to appear, and the finally block
		// restores it.
		System.setOut(new PrintStream(printed, true));
		try {
			dialog.dismiss();
			// Lets the posted dismiss callbacks run before the output is checked.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("onDismissDialog"));
	}
}
