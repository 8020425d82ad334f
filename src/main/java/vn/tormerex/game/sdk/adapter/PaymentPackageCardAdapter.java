/*
 * Lists card-tab packages through PaymentPackageAdapter.vBindView, so card rows look and recycle
 * exactly like the other rows; the card item has no old price to pass.
 */
package vn.tormerex.game.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class PaymentPackageCardAdapter extends ArrayAdapter<PaymentPackageCardAdapterItem> {
	public PaymentPackageCardAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentPackageCardAdapterItem item = getItem(position);
		return PaymentPackageAdapter.vBindView(getContext(), convertView, parent, item.image, item.price, item.point,
				item.oldPoint);
	}
}
