/*
 * Lets the user pay with a prepaid card: a grid of server-provided packages, plus a footer form
 * for card type, number and serial. Nearly all fields are static, so the static vInitData and
 * vPaymentCard work on the views and index of the most recently constructed instance. The confirm
 * button is enabled only when number, serial and a selected card type are all present, as kept by
 * the text watcher and the spinner listener. Confirming sends the card details on a background
 * thread. The result goes back on the UI thread to DialogPayment's static listeners and dialog.
 */
package vn.tormerex.game.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.adapter.PaymentPackageCardAdapter;
import vn.tormerex.game.sdk.adapter.PaymentPackageCardAdapterItem;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.ColorUtils;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.NetworkUtils;
import vn.tormerex.game.sdk.utils.ScreenUtils;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;

public class UIPaymentCard extends LinearLayout implements View.OnClickListener {
	/**
	 * These fields are static and shared, so constructing another UIPaymentCard replaces them, and
	 * later static calls act on the newer views.
	 */
	private static Activity mActivity;
	private static TextView tvMessageBonus;
	private static TextView tvMessage;
	private static GridViewWithHeaderAndFooter gv;
	private static PaymentPackageCardAdapter paymentPackageCardAdapter;
	private static EditText etCardNumber;
	private static EditText etCardSerial;
	private static Button btConfirm;
	private View footerView;
	private static Spinner spCardType;
	/**
	 * Holds the selected type's "value" string, not its display text; it stays "" until the
	 * spinner reports a selection.
	 */
	private static String cardTypeValue = "";
	private static int mIndex;
	
	public UIPaymentCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mActivity = (Activity) context;
		vInitUI();
	}

	public UIPaymentCard(Activity activity, int index) {
		super(activity);
		
		mActivity = activity;
		mIndex = index;
		vInitUI();
	}
	
	private void vInitUI() {
		View v = mActivity.getLayoutInflater().inflate(R.layout.ui_payment_card, null);
		addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gv = v.findViewById(R.id.gv);
		tvMessage = v.findViewById(R.id.tvMessage);
		tvMessageBonus = v.findViewById(R.id.tvMessageBonus);
		
		footerView = LayoutInflater.from(mActivity).inflate(R.layout.ui_footer_payment_card, null);
		spCardType = footerView.findViewById(R.id.spCardType);
		etCardNumber = footerView.findViewById(R.id.etCardNumber);
		etCardSerial = footerView.findViewById(R.id.etCardSerial);
		btConfirm = footerView.findViewById(R.id.btConfirm);
		
		ScreenUtils.vSetPadding(mActivity, footerView.findViewById(R.id.layoutParent), 0, 20);
		
		// The form is a grid footer, so it scrolls together with the package list.
		gv.addFooterView(footerView);
		
		etCardNumber.addTextChangedListener(mTextWatcher);
		etCardSerial.addTextChangedListener(mTextWatcher);
		
		ColorUtils.vSetHintColor(mActivity, etCardNumber);
		ColorUtils.vSetHintColor(mActivity, etCardSerial);
		
		btConfirm.setOnClickListener(this);
	}
	
	/**
	 * Must run after a constructor, because it relies on the static views and the mIndex set
	 * there; a JSONException from missing keys or a bad index is only printed.
	 */
	public static void vInitData(JSONArray payList) {
		try {
			JSONObject jsonObject = payList.getJSONObject(mIndex);
			if (jsonObject.getString("status").equals("available")) {
				String bonusMessage = jsonObject.getString("bonus_message");
				tvMessageBonus.setVisibility(TextUtils.isStringNull(bonusMessage) ? View.GONE : View.VISIBLE);
				tvMessageBonus.setText(bonusMessage);
				
				paymentPackageCardAdapter = new PaymentPackageCardAdapter(mActivity);
				JSONArray list = jsonObject.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					paymentPackageCardAdapter.add(new PaymentPackageCardAdapterItem(
							list.getJSONObject(i).getString("order_info"),
							list.getJSONObject(i).getString("image"),
							list.getJSONObject(i).getString("price"),
							list.getJSONObject(i).getString("point"),
							list.getJSONObject(i).getString("old_point")));	
				}
				paymentPackageCardAdapter.notifyDataSetChanged();
				gv.setAdapter(paymentPackageCardAdapter);
				
				// Both lists are filled by the same index, so the spinner position of a display
				// string also picks its value.
				final ArrayList<String> cardTypesValue = new ArrayList<String>();
				final ArrayList<String> cardTypesDisplay = new ArrayList<String>();
				JSONArray cardTypes = jsonObject.getJSONArray("card_types");
				for (int i = 0; i < cardTypes.length(); i++) {
					cardTypesValue.add(cardTypes.getJSONObject(i).getString("value"));
					cardTypesDisplay.add(cardTypes.getJSONObject(i).getString("display"));
				}
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.spinner_view, R.id.spinnerItem, cardTypesDisplay);
				spCardType.setAdapter(adapter);
				spCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
						// This is the only place cardTypeValue is set; until it runs, the text
						// watcher keeps the button disabled.
						cardTypeValue = cardTypesValue.get(index);
						// This check tests the raw text, without the trim the watcher uses.
						if (TextUtils.isStringNull(etCardNumber.getText().toString()) || TextUtils.isStringNull(etCardSerial.getText().toString())) {
							btConfirm.setEnabled(false);
						}
						else {
							btConfirm.setEnabled(true);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
			}
			else {
				tvMessage.setText(jsonObject.getString("message"));
				tvMessage.setVisibility(View.VISIBLE);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on every edit of either field and trims the text first, so input made only of spaces
	 * keeps the button disabled.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isStringNull(etCardNumber.getText().toString().trim())
				|| TextUtils.isStringNull(etCardSerial.getText().toString().trim())
				|| TextUtils.isStringNull(cardTypeValue)
				) {
				btConfirm.setEnabled(false);
			}
			else {
				btConfirm.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private static void vPaymentCard() {
		// The loading dialog opens before the thread starts and is closed first on the UI thread,
		// whatever the result.
		DialogUtils.vDialogLoadingShowProcessing(mActivity, true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the trimmed number and serial with the selected type value; a null result
				// counts as failure below.
				final JSONObject jsonObject = APIConnector.paymentCard(mActivity, etCardNumber.getText().toString().trim(), etCardSerial.getText().toString().trim(), cardTypeValue);
				// Listener and dialog calls have to run on the UI thread, so the result is posted
				// back there.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.vDialogLoadingDismiss();
						
						if (jsonObject != null) {
							try {
								// On "success", order_id goes to the server-side listener, then
								// the in-game listener is told the payment is processing, and then
								// the dialog closes. Any other status shows the server message and
								// leaves the dialog open.
								if (jsonObject.getString("status").equals("success")) {
									DialogPayment.mOnPayServerSideListener.onPaySuccessful(jsonObject.getString("order_id"), DialogPayment.mOnTransactionInGameListener);
									DialogPayment.mOnTransactionInGameListener.onProcessing();
									DialogPayment.mDialog.dismiss();
								}
								else {
									DialogPayment.vShowError(jsonObject.getString("message"));
								}
							}
							catch (JSONException e) {
								e.printStackTrace();
								// A response missing status, order_id or message lands here and
								// only shows a retry toast.
								ToastUtils.vToastErrorTryAgain(mActivity);
							}
						}
						else {
							// A null response reports failure and closes the payment dialog.
							DialogPayment.mOnPayServerSideListener.onPayFailed();
							DialogPayment.mDialog.dismiss();
						}
					}
				});
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		// Checks for connectivity before starting the request; offline, only a network-error toast
		// is shown.
		if (v.getId() == R.id.btConfirm) {
			if (NetworkUtils.isInternetConnected(mActivity)) {
				vPaymentCard();
			}
			else {
				ToastUtils.vToastErrorNetwork(mActivity);
			}
		}
	}
}
