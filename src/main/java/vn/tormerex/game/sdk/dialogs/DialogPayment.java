/*
 * Shows a loading dialog and fetches the available payment methods on a worker thread. Then, on
 * the UI thread, it builds one tab button and one content view for each recognised entry. The
 * listeners and the dialog itself are kept in static fields, so the most recently created payment
 * dialog is the one that SohaSDK's purchase result and vShowError act on. Dismissing the dialog
 * calls the server-side listener's onDismissDialog, including when loading fails.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.views.UIPaymentBank;
import vn.tormerex.game.sdk.views.UIPaymentCard;
import vn.tormerex.game.sdk.views.UIPaymentGoogle;
import vn.tormerex.game.sdk.views.UIPaymentScoin;

/**
 * The payment dialog: one tab per entry of the server's pay list.
 */
public class DialogPayment extends Dialog {
	public interface OnPayServerSideListener {
		void onPaySuccessful(String orderId, OnTransactInGameListener onTransactInGameListener);

		void onPayFailed();

		void onDismissDialog();
	}

	public interface OnTransactInGameListener {
		void onProcessing();

		void onFinished(String orderId);
	}

	/**
	 * Static and overwritten by every constructor; code outside the dialog reaches the current
	 * payment through these fields.
	 */
	public static OnPayServerSideListener mOnPayServerSideListener;
	public static OnTransactInGameListener mOnTransactionInGameListener;
	public static DialogPayment mDialog;

	private final Activity mActivity;
	private final boolean mIsMonthCard;
	private final LinearLayout layoutTabs;
	private final FrameLayout layoutContent;

	public DialogPayment(final Activity activity, OnPayServerSideListener listener, boolean isMonthCard) {
		super(activity);
		mActivity = activity;
		mIsMonthCard = isMonthCard;
		mDialog = this;
		mOnPayServerSideListener = listener;
		// Built here rather than supplied by the game: it only shows toasts for processing and for
		// a finished order id.
		mOnTransactionInGameListener = new OnTransactInGameListener() {
			@Override
			public void onProcessing() {
				ToastUtils.vToastLong(activity, activity.getString(R.string.toastPaymentProcessing));
			}

			@Override
			public void onFinished(String orderId) {
				ToastUtils.vToastLong(activity, activity.getString(R.string.toastPaymentFinished, orderId));
			}
		};
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_payment);
		layoutTabs = findViewById(R.id.layoutTabs);
		layoutContent = findViewById(R.id.layoutContent);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mOnPayServerSideListener.onDismissDialog();
			}
		});
		// Started last, after the views and the dismiss listener exist, because the result handler
		// uses layoutContent and may dismiss the dialog.
		vLoadPaymentMethod();
	}

	public static void vShowError(String message) {
		// Requires that a dialog has already been created, since it reads the activity from
		// mDialog.
		ToastUtils.vToastLong(mDialog.mActivity, message);
	}

	private void vLoadPaymentMethod() {
		DialogUtils.vDialogLoadingShowProcessing(mActivity, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject res = APIConnector.getPaymentMethod(mActivity, mIsMonthCard);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.vDialogLoadingDismiss();
						try {
							// No answer and a failed status both close the dialog. A JSON error
							// shows a retry toast without closing it.
							if (res == null) {
								ToastUtils.vToastErrorNetwork(mActivity);
								dismiss();
							} else if (!"success".equals(res.optString("status"))) {
								vShowError(res.getString("message"));
								dismiss();
							} else {
								vInitTabs(res.getJSONArray("pay_list"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.vToastErrorTryAgain(mActivity);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Unknown types are skipped, and only the first tab added starts visible. For example, a list
	 * of card, unknown and google gives a visible card view, a hidden google view and two buttons.
	 */
	private void vInitTabs(JSONArray payList) throws JSONException {
		for (int i = 0; i < payList.length(); i++) {
			String type = payList.getJSONObject(i).getString("type");
			final View tab;
			if ("google".equals(type)) {
				tab = new UIPaymentGoogle(mActivity, i);
				// The google, card and scoin views get the whole list through a static vInitData,
				// and the bank view through its own instance; each view also receives i, the index
				// of its entry.
				UIPaymentGoogle.vInitData(payList);
			} else if ("card".equals(type)) {
				tab = new UIPaymentCard(mActivity, i);
				UIPaymentCard.vInitData(payList);
			} else if ("bank".equals(type)) {
				UIPaymentBank bank = new UIPaymentBank(mActivity, i, mIsMonthCard);
				bank.vInitData(payList);
				tab = bank;
			} else if ("scoin".equals(type)) {
				tab = new UIPaymentScoin(mActivity, i, mIsMonthCard);
				UIPaymentScoin.vInitData(payList);
			} else {
				continue;
			}
			tab.setVisibility(layoutContent.getChildCount() == 0 ? View.VISIBLE : View.GONE);
			layoutContent.addView(tab);
			Button button = new Button(mActivity);
			button.setText(payList.getJSONObject(i).optString("title", type));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides every content view before showing this tab's view, so exactly one is
					// visible.
					for (int j = 0; j < layoutContent.getChildCount(); j++) {
						layoutContent.getChildAt(j).setVisibility(View.GONE);
					}
					tab.setVisibility(View.VISIBLE);
				}
			});
			layoutTabs.addView(button);
		}
	}
}
