/*
 * Shows the packages of one bank-payment method taken from a server-provided payment list. The
 * host builds the view with an index and a month-card flag, then calls vInitData with the whole
 * array. If the entry at mIndex is "available", its packages fill an adapter that is shown in a
 * GridView in portrait or a Gallery in landscape. Otherwise the entry's message is shown instead.
 * Tapping a package opens a DialogWebview on the URL built from its order_info, but only while the
 * device is online.
 */
package vn.tormerex.game.sdk.views;

import android.app.Activity;
import android.content.Context;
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
import vn.tormerex.game.sdk.dialogs.DialogWebview;
import vn.tormerex.game.sdk.server.API;
import vn.tormerex.game.sdk.utils.NetworkUtils;
import vn.tormerex.game.sdk.utils.ScreenUtils;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;

public class UIPaymentBank extends LinearLayout {
	private Activity mActivity;
	private View layoutView;
	private TextView tvMessageBonus;
	private TextView tvMessage;
	private PaymentPackageAdapter paymentPackageAdapter;
	private int mIndex;
	private boolean mIsMonthCard;
	
	/**
	 * The inflation constructor leaves mIndex at 0 and mIsMonthCard false; the context must be an
	 * Activity or the cast throws.
	 */
	public UIPaymentBank(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mActivity = (Activity) context;
		vInitUI();
	}

	public UIPaymentBank(Activity activity, int index, boolean isMonthCard) {
		super(activity);
		
		mActivity = activity;
		mIndex = index;
		mIsMonthCard = isMonthCard;
		vInitUI();
	}
	private void vInitUI() {
		// The layout must supply tvMessage, tvMessageBonus, gv and gallery, all looked up from
		// layoutView.
		layoutView = mActivity.getLayoutInflater().inflate(R.layout.ui_payment_grid, null);
		addView(layoutView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tvMessage = layoutView.findViewById(R.id.tvMessage);
		tvMessageBonus = layoutView.findViewById(R.id.tvMessageBonus);
	}
	
	public void vInitData(JSONArray payList) {
		try {
			// getJSONObject throws when mIndex is out of range; the catch at the end swallows it
			// and leaves the view unfilled.
			JSONObject jsonObject = payList.getJSONObject(mIndex);
			if (jsonObject.getString("status").equals("available")) {
				String bonusMessage = jsonObject.getString("bonus_message");
				tvMessageBonus.setVisibility(TextUtils.isStringNull(bonusMessage) ? View.GONE : View.VISIBLE);
				tvMessageBonus.setText(bonusMessage);
				
				paymentPackageAdapter = new PaymentPackageAdapter(mActivity);
				JSONArray list = jsonObject.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					// The last two item fields are always passed as empty strings for bank
					// packages.
					paymentPackageAdapter.add(new PaymentPackageAdapterItem(
							list.getJSONObject(i).getString("order_info"),
							list.getJSONObject(i).getString("image"),
							list.getJSONObject(i).getString("price"),
							list.getJSONObject(i).getString("old_price"),
							list.getJSONObject(i).getString("point"),
							list.getJSONObject(i).getString("old_point"),
							"",
							""));	
				}
				paymentPackageAdapter.notifyDataSetChanged();
				
				if (ScreenUtils.isPortrait(mActivity)) {
					GridView gv = layoutView.findViewById(R.id.gv);
					gv.setAdapter(paymentPackageAdapter);
					gv.setOnItemClickListener(mOnItemClick);
				}
				else {
					Gallery gallery = layoutView.findViewById(R.id.gallery);
					gallery.setAdapter(paymentPackageAdapter);
					gallery.setOnItemClickListener(mOnItemClick);
					
					// The gallery is tuned for three items per page. With exactly three items,
					// selecting position 1 puts the middle item in focus.
					int itemsPerPage = 3;
					int itemsAdapter = paymentPackageAdapter.getCount();
					if (itemsAdapter == itemsPerPage) {
						gallery.setSelection(1);
					}
					else {
						DisplayMetrics metrics = new DisplayMetrics();
						WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
						wm.getDefaultDisplay().getMetrics(metrics);
						ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
						// A negative left margin shifts the gallery left by half the display width
						// plus a third minus an eighth of the screen width. If both widths are
						// 1080, the margin is -(540 + 360 - 135) = -765.
						mlp.setMargins(-(metrics.widthPixels / 2 + (ScreenUtils.getScreenWidth(mActivity) / itemsPerPage - ScreenUtils.getScreenWidth(mActivity) / 8)), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
					}
				}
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
	 * The grid and the gallery share this listener; position indexes paymentPackageAdapter
	 * directly because both views use that adapter.
	 */
	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (NetworkUtils.isInternetConnected(mActivity)) {
				PaymentPackageAdapterItem item = paymentPackageAdapter.getItem(position);
				new DialogWebview(mActivity, API.getURLPayATM(mActivity, item.orderInfo), mIsMonthCard);
			}
			else {
				ToastUtils.vToastErrorNetwork(mActivity);
			}
		}
	};
}
