/*
 * Shows one tab of Google Play purchase packages and starts a purchase when a package is tapped. A
 * constructor inflates the layout, then the static vInitData reads entry mIndex of the package
 * list and binds an adapter to a grid in portrait or a gallery in landscape. A tap asks the server
 * for an order id on a background thread, then on the UI thread hands the package's order info and
 * that id to the in-app billing service. The result of that purchase returns to the activity under
 * SohaSDK.REQUEST_CODE_GOOGLE_PAY. All fields are static, so every instance shares them, and the
 * most recently constructed one is the one vInitData and the tap handler act on.
 */
package vn.tormerex.game.sdk.views;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.adapter.PaymentPackageAdapter;
import vn.tormerex.game.sdk.adapter.PaymentPackageAdapterItem;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.Logger;
import vn.tormerex.game.sdk.utils.NetworkUtils;
import vn.tormerex.game.sdk.utils.ScreenUtils;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;

public class UIPaymentGoogle extends LinearLayout {

	/**
	 * Shared by all instances and overwritten by each constructor, so vInitData has to run after
	 * the constructor of the tab it is meant for.
	 */
	private static Activity	mActivity;
	private static int		mIndex;

	private static View					rootView;
	private static PaymentPackageAdapter paymentPackageAdapter;

	private static TextView	tvMessage;
	private static TextView	tvMessageBonus;

	/**
	 * Used when inflated from XML; mIndex is not set here and keeps whatever a previous instance
	 * or the default 0 left in it.
	 */
	public UIPaymentGoogle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		vInitUI();
	}

	public UIPaymentGoogle(Activity activity, int index) {
		super(activity);
		mActivity = activity;
		mIndex = index;
		vInitUI();
	}

	private void vInitUI() {
		// Inflated without a parent and then added with MATCH_PARENT in both directions, so the
		// grid layout fills this view.
		rootView = mActivity.getLayoutInflater().inflate(R.layout.ui_payment_grid, null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		tvMessage = rootView.findViewById(R.id.tvMessage);
		tvMessageBonus = rootView.findViewById(R.id.tvMessageBonus);
	}

	/**
	 * Fills this tab from entry mIndex of payList. An out-of-range index or any missing key throws
	 * JSONException, which is only logged. The tab then stays empty and neither the grid nor the
	 * gallery gets the adapter.
	 */
	public static void vInitData(JSONArray payList) {
		try {
			JSONObject jsonObject = payList.getJSONObject(mIndex);
			// Any status other than "available" skips the packages and shows the server's message
			// instead.
			if (jsonObject.getString("status").equals("available")) {
				String bonusMessage = jsonObject.getString("bonus_message");
				tvMessageBonus.setVisibility(TextUtils.isStringNull(bonusMessage) ? View.GONE : View.VISIBLE);
				tvMessageBonus.setText(bonusMessage);

				// A fresh adapter per call replaces the one the tap handler reads positions from,
				// so taps resolve against the latest list.
				paymentPackageAdapter = new PaymentPackageAdapter(mActivity);

				JSONArray list = jsonObject.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					// Google items have no old price or balance fields, so those three slots get
					// empty strings; order_info later becomes the product id sent to Google Play.
					paymentPackageAdapter.add(new PaymentPackageAdapterItem(
							list.getJSONObject(i).getString("order_info"),
							list.getJSONObject(i).getString("image"),
							list.getJSONObject(i).getString("price"),
							"",
							list.getJSONObject(i).getString("point"),
							list.getJSONObject(i).getString("old_point"),
							"",""));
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
						// Other counts shift the gallery left by half the display width plus a
						// third minus an eighth of the screen width; with 1080 px for both widths
						// that is 540 + (360 - 135) = 765, a left margin of -765.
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

	/**
	 * Blocks repeated taps while an order is being created; cleared in vPaymentCreate and set
	 * again 500 ms after the server replies.
	 */
	private static boolean	isEnableButtonPay	= true;

	private static AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
			// Offline taps only show a network toast; taps while a create request is in flight
			// show a try-again toast.
			if (NetworkUtils.isInternetConnected(mActivity)) {
				if (isEnableButtonPay) {
					PaymentPackageAdapterItem item = paymentPackageAdapter.getItem(position);
					vPaymentCreate(item.orderInfo);
					Logger.e("orderInfo = " + item.orderInfo);
				} else ToastUtils.vToastErrorTryAgain(mActivity);
			} else ToastUtils.vToastErrorNetwork(mActivity);
		}
	};

	private static void vPaymentCreate(final String orderInfo) {
		// Cleared before the thread starts so a second tap during the request is refused.
		isEnableButtonPay = false;

		// Creating.....
		DialogUtils.vDialogLoadingShowProcessing(mActivity, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the UI thread; its JSON, or null on failure, is
				// handled back on the UI thread.
				final JSONObject jsonObject = APIConnector.paymentIAPCreate(mActivity, orderInfo);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.vDialogLoadingDismiss();
						if (jsonObject != null) {
							try {
								// The server's "data" string becomes the developer payload tied to
								// this purchase; a missing key lands in the catch with a try-again
								// toast.
								String orderId = jsonObject.getString("data");
								vGooglePay(orderInfo, orderId);

								Logger.e("orderId = " + orderId);
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.vToastErrorTryAgain(mActivity);
							}
						} else ToastUtils.vToastErrorTryAgain(mActivity);

						// Runs on every path, success or failure, so taps are re-enabled after the
						// short delay.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								isEnableButtonPay = true;
							}
						}, 500);
					}
				});
			}
		}).start();
	}

	private static void vGooglePay(String productId, String developerPayload) {
		// Needs a connected billing service; otherwise only a try-again toast is shown.
		if (SohaSDK.isInAppBillingConnected) {
			try {
				if (SohaSDK.mService != null) {
					// Version 3 of the in-app billing API with type "inapp"; the product id is the
					// package's order info and the payload is the server order id.
					Bundle buyIntentBundle = SohaSDK.mService.getBuyIntent(3, mActivity.getPackageName(), productId, "inapp", developerPayload);

					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

					mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), SohaSDK.REQUEST_CODE_GOOGLE_PAY, new Intent(), 0, 0, 0);

					Logger.e("called Google Play, product = " + productId + ", " + developerPayload);
				} else ToastUtils.vToastErrorTryAgain(mActivity);
			} catch (Exception e) {
				// Any exception in the purchase call, such as a missing bundle or intent, shows a
				// not-signed-in message when no user email is stored, otherwise a try-again toast.
				if (TextUtils.isStringNull(Utils.getUserEmail(mActivity))) ToastUtils.vToastLong(mActivity, mActivity.getString(R.string.toastErrorNotLoginGoogle));
				else ToastUtils.vToastErrorTryAgain(mActivity);

				e.printStackTrace();
			}
		} else ToastUtils.vToastErrorTryAgain(mActivity);
	}
}
