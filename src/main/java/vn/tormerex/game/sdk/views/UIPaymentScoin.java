/*
 * Shows one tab of packages paid from the in-game Scoin balance, and either pays for a tapped
 * package or offers to buy more Scoin. The constructor inflates the layout and records which list
 * entry to show and whether a month card is meant; the static vInitData then fills a grid in
 * portrait or a gallery in landscape. A tap on an affordable package asks for confirmation, then
 * calls the server on a background thread and reports the result through the listeners held by
 * DialogPayment, closing its dialog. All fields are static, so instances share them and the last
 * one constructed is the one the data load and tap handler use.
 */
package vn.tormerex.game.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.adapter.PaymentPackageAdapter;
import vn.tormerex.game.sdk.adapter.PaymentPackageAdapterItem;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.dialogs.DialogWebview;
import vn.tormerex.game.sdk.server.API;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.AlertUtils;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.NetworkUtils;
import vn.tormerex.game.sdk.utils.ScreenUtils;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;

public class UIPaymentScoin extends LinearLayout {

	private static Activity	mActivity;
	private static int		mIndex;

	private static View					rootView;
	private static PaymentPackageAdapter paymentPackageAdapter;

	private static TextView	tvMessage;
	private static TextView	tvMessageBonus;

	private static boolean	mIsMonthCard;

	/**
	 * Used when inflated from XML; mIndex and mIsMonthCard keep whatever a previous instance or
	 * their defaults left.
	 */
	public UIPaymentScoin(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		vInitUI();
	}

	public UIPaymentScoin(Activity activity, int index, boolean isMonthCard) {
		super(activity);
		mActivity = activity;
		mIndex = index;
		mIsMonthCard = isMonthCard;

		vInitUI();
	}

	private void vInitUI() {
		rootView = mActivity.getLayoutInflater().inflate(R.layout.ui_payment_grid, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		tvMessage = rootView.findViewById(R.id.tvMessage);
		tvMessageBonus = rootView.findViewById(R.id.tvMessageBonus);
	}

	/**
	 * Same flow as the Google tab, but each item must carry all eight keys, including old_price,
	 * no_enough and buy_scoin. A missing key or an out-of-range mIndex throws JSONException, which
	 * is only logged and leaves the tab empty.
	 */
	public static void vInitData(JSONArray payList) {
		try {
			JSONObject jsonObject = payList.getJSONObject(mIndex);
			// A status other than "available" shows the server message in place of packages.
			if (jsonObject.getString("status").equals("available")) {
				String bonusMessage = jsonObject.getString("bonus_message");
				tvMessageBonus.setVisibility(TextUtils.isStringNull(bonusMessage) ? View.GONE : View.VISIBLE);
				tvMessageBonus.setText(bonusMessage);

				paymentPackageAdapter = new PaymentPackageAdapter(mActivity);

				JSONArray list = jsonObject.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					// no_enough and buy_scoin drive the tap handler: the first decides between
					// paying and topping up, the second is the amount offered for purchase.
					paymentPackageAdapter.add(new PaymentPackageAdapterItem(
							list.getJSONObject(i).getString("order_info"),
							list.getJSONObject(i).getString("image"),
							list.getJSONObject(i).getString("price"),
							list.getJSONObject(i).getString("old_price"),
							list.getJSONObject(i).getString("point"),
							list.getJSONObject(i).getString("old_point"),
							list.getJSONObject(i).getString("no_enough"),
							list.getJSONObject(i).getString("buy_scoin")));
				}

				paymentPackageAdapter.notifyDataSetChanged();

				if (ScreenUtils.isPortrait(mActivity)) {
					GridView gv = rootView.findViewById(R.id.gv);
					gv.setAdapter(paymentPackageAdapter);
					gv.setOnItemClickListener(mOnItemClick);
				} else {
					Gallery gallery = rootView.findViewById(R.id.gallery);
					gallery.setAdapter(paymentPackageAdapter);
					gallery.setOnItemClickListener(mOnItemClick);

					// With exactly three items, selecting position 1 puts the middle one in the
					// centre.
					if (paymentPackageAdapter.getCount() == 3) {
						// if item's amount = 3 so move our item own center
						gallery.setSelection(1);
					} else {
						DisplayMetrics metrics = new DisplayMetrics();
						WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
						wm.getDefaultDisplay().getMetrics(metrics);

						ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams) gallery.getLayoutParams();
						// Same left shift as the Google tab: with 1080 px for both widths, -(540 +
						// 360 - 135) = -765.
						mlp.setMargins(-(metrics.widthPixels / 2 + (ScreenUtils.getScreenWidth(mActivity) / 3 - ScreenUtils.getScreenWidth(mActivity) / 8)), mlp.topMargin,
								mlp.rightMargin, mlp.bottomMargin);
					}
				}
			} else {
				tvMessage.setText(jsonObject.getString("message"));
				tvMessage.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			if (NetworkUtils.isInternetConnected(mActivity)) {
				final PaymentPackageAdapterItem item = paymentPackageAdapter.getItem(position);

				// Only the exact string "0" counts as affordable; any other value leads to the
				// buy-Scoin prompt.
				if (item.noEnough.equals("0")) {
					AlertUtils.vOpenAlert(
							mActivity,
							mActivity.getString(R.string.textviewConfirmPayment),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Payment starts only after the user confirms the alert.
									vPaymentScoin(item.orderInfo);
								}
							});
				} else {
					AlertUtils.vOpenAlert(
							mActivity,
							String.format(mActivity.getString(R.string.textviewBuyScoinToPayment),
									item.buyScoin),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Opens a web page for buying the amount in buy_scoin;
									// mIsMonthCard is passed through to the web dialog.
									new DialogWebview(mActivity, API.getURLBuyScoin(mActivity,
											item.buyScoin), mIsMonthCard);
								}
							});
				}
			} else ToastUtils.vToastErrorNetwork(mActivity);
		}
	};

	private static void vPaymentScoin(final String orderInfo) {
		// Creating.....
		DialogUtils.vDialogLoadingShowProcessing(mActivity, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; a null result means the request failed and is reported
				// as a payment failure below.
				final JSONObject jsonObject = APIConnector.paymentScoin(mActivity, orderInfo);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.vDialogLoadingDismiss();
						if (jsonObject != null) {
							try {
								// On success the server order id goes to the pay listener together
								// with the in-game transaction listener, which is then told
								// processing has started, and the payment dialog closes; any other
								// status only toasts the server message and leaves the dialog
								// open.
								if (jsonObject.getString("status").equals("success")) {
									DialogPayment.mOnPayServerSideListener.onPaySuccessful(jsonObject.getString("order_id"), DialogPayment.mOnTransactionInGameListener);
									DialogPayment.mOnTransactionInGameListener.onProcessing();
									DialogPayment.mDialog.dismiss();
								} else Utils.toast(mActivity, jsonObject.getString("message"));
							} catch (JSONException e) {
								// A malformed reply only toasts try-again and leaves the dialog
								// open.
								e.printStackTrace();
								ToastUtils.vToastErrorTryAgain(mActivity);
							}
						} else {
							// These DialogPayment statics are used without null checks, so
							// DialogPayment has to have set them before any payment starts here.
							DialogPayment.mOnPayServerSideListener.onPayFailed();
							DialogPayment.mDialog.dismiss();
						}
					}
				});
			}
		}).start();
	}
}
