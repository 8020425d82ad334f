/*
 * Connects the game to the SDK's dialogs and stored session. The constructor binds the billing
 * service, whose callbacks fill the static mService and isInAppBillingConnected, and onDestroy
 * unbinds and clears them. The host activity must therefore forward its lifecycle calls, new
 * intents and activity results here. Login and payment results travel through static fields of
 * DialogLogin and DialogPayment rather than through this object. The floating button is one static
 * view shared by all instances.
 */
package vn.tormerex.game.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import vn.tormerex.game.sdk.dialogs.DialogLogin;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;

/**
 * The SDK's entry point for the game: login, logout, payment, role settings, the MySoha button and
 * the activity callbacks. It connects to Google billing when made.
 */
public class SohaSDK {
	/**
	 * Extra whose value onNewIntent stores as the access token to finish the login dialog that is
	 * showing.
	 */
	public static final String EXTRA_TOKEN = "vcc.com.sohagame.EXTRA_TOKEN";
	/**
	 * onActivityResult ignores results with any other request code.
	 */
	public static final int REQUEST_CODE_GOOGLE_PAY = 1001;

	public static boolean isInAppBillingConnected = false;
	public static IInAppBillingService mService = null;

	private static Button sMysohaButton;
	/**
	 * Records whether the game wants the button, kept apart from its visibility so onResume
	 * restores it only if it was shown before onPause hid it.
	 */
	private static boolean sMysohaShown = false;

	private final Activity mActivity;
	/**
	 * onDestroy unbinds only when this bind succeeded, since unbinding a connection that isn't
	 * bound throws.
	 */
	private final boolean mBillingBound;

	private final ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			isInAppBillingConnected = mService != null;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			isInAppBillingConnected = false;
		}
	};

	public SohaSDK(Activity activity) {
		mActivity = activity;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		mBillingBound = activity.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void login(DialogLogin.OnLoginListener listener) {
		new DialogLogin(mActivity, listener).show();
	}

	public void logout(DialogLogin.OnLogoutListener listener) {
		// Logout only clears the stored token and email, then calls the listener on the caller's
		// thread.
		Utils.saveString(mActivity, Utils.KEY_ACCESS_TOKEN, null);
		Utils.saveString(mActivity, Utils.KEY_USER_EMAIL, null);
		listener.onLogoutSuccessful();
	}

	public void pay(DialogPayment.OnPayServerSideListener listener) {
		new DialogPayment(mActivity, listener, false).show();
	}

	/**
	 * Kept for every payment request.
	 */
	public void setUserConfig(String serverId, String roleId, String roleName, String roleLevel) {
		Utils.saveString(mActivity, Utils.KEY_AREA_ID, serverId);
		Utils.saveString(mActivity, Utils.KEY_ROLE_ID, roleId);
		Utils.saveString(mActivity, Utils.KEY_ROLE_NAME, roleName);
		Utils.saveString(mActivity, Utils.KEY_ROLE_LEVEL, roleLevel);
	}

	/**
	 * A floating button over the game that opens MySoha.
	 */
	public static void showMysohaButton(final Activity activity) {
		// A new button is made when none exists or the old one belongs to another activity;
		// otherwise the existing button is just shown again.
		if (sMysohaButton == null || sMysohaButton.getContext() != activity) {
			sMysohaButton = new Button(activity);
			sMysohaButton.setText(R.string.buttonMysoha);
			sMysohaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vOpenMysoha(activity);
				}
			});
			activity.addContentView(sMysohaButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		}
		sMysohaShown = true;
		sMysohaButton.setVisibility(View.VISIBLE);
	}

	public static void hideMysohaButton() {
		sMysohaShown = false;
		if (sMysohaButton != null) {
			sMysohaButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the MySoha app that FRApplication's config names, or its download link when it is missing.
	 */
	private static void vOpenMysoha(Activity activity) {
		String packageName = Utils.getString(activity, "vcc.com.sohagame.dev");
		String className = Utils.getString(activity, "vcc.com.sohagame.LoginActivity");
		String link = Utils.getString(activity, "http://sohacorp.vn/mysoha");
		// Launches the app only when a package name is set and the package manager has a launch
		// intent for it. Otherwise it opens the link, and with no link it shows an error toast.
		if (packageName != null && activity.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
			activity.startActivity(new Intent().setClassName(packageName, className));
		} else if (link != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} else {
			ToastUtils.vToastErrorTryAgain(activity);
		}
	}

	/**
	 * A MySoha token completes the login of the login dialog that shows.
	 */
	public void onNewIntent(Intent intent) {
		final String token = intent.getStringExtra(EXTRA_TOKEN);
		final DialogLogin dialog = DialogLogin.sCurrent;
		// Stops unless there is a token and the login dialog is still showing, so a repeated
		// intent cannot complete the login twice.
		if (token == null || dialog == null || !dialog.isShowing()) {
			return;
		}
		Utils.saveString(mActivity, Utils.KEY_ACCESS_TOKEN, token);
		dialog.dismiss();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Called off the UI thread, as DialogLogin also does, and with an empty user id.
				dialog.mListener.onLoginSuccessful("", token);
			}
		}).start();
	}

	public void onPause() {
		if (sMysohaButton != null) {
			sMysohaButton.setVisibility(View.GONE);
		}
	}

	public void onResume() {
		if (sMysohaButton != null && sMysohaShown) {
			sMysohaButton.setVisibility(View.VISIBLE);
		}
	}

	public void onDestroy() {
		if (mBillingBound) {
			mActivity.unbindService(mServiceConn);
		}
		// Cleared here as well, since onServiceDisconnected is not called on an explicit unbind.
		mService = null;
		isInAppBillingConnected = false;
	}

	/**
	 * The Google purchase result: verified with the server, then handled as the other tabs do.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_GOOGLE_PAY) {
			return;
		}
		// A cancelled purchase or missing data only shows a retry toast and leaves the payment
		// dialog open.
		if (resultCode != Activity.RESULT_OK || data == null) {
			ToastUtils.vToastErrorTryAgain(mActivity);
			return;
		}
		final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		DialogUtils.vDialogLoadingShowProcessing(mActivity, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String transId = "";
				try {
					// The purchase JSON's developerPayload serves as the transaction id; if it
					// can't be read, verification still runs with an empty id.
					transId = new JSONObject(purchaseData).getString("developerPayload");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject res = APIConnector.paymentIAPVerify(mActivity, transId, purchaseData, signature);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.vDialogLoadingDismiss();
						// No answer fails the payment and closes the dialog. Status success passes
						// the server's order id on, shows the processing toast and closes the
						// dialog. Any other status shows the server's message and keeps the dialog
						// open. Closing also fires onDismissDialog through DialogPayment's dismiss
						// listener.
						if (res == null) {
							DialogPayment.mOnPayServerSideListener.onPayFailed();
							DialogPayment.mDialog.dismiss();
						} else if ("success".equals(res.optString("status"))) {
							DialogPayment.mOnPayServerSideListener.onPaySuccessful(res.optString("order_id"),
									DialogPayment.mOnTransactionInGameListener);
							DialogPayment.mOnTransactionInGameListener.onProcessing();
							DialogPayment.mDialog.dismiss();
						} else {
							DialogPayment.vShowError(res.optString("message"));
						}
					}
				});
			}
		}).start();
	}
}
