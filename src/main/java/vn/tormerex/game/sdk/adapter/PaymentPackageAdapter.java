/*
 * Lists payment packages, each row showing a remote image, a price, points and, when they differ,
 * the old points struck through. vBindView is shared with the card adapter, so both adapters
 * render rows the same way. It reuses a recycled row when given one and otherwise inflates
 * item_payment_package. Images load on a new thread for each bind and are posted back to the view
 * only if it still wants that URL.
 */
package vn.tormerex.game.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.utils.TextUtils;

public class PaymentPackageAdapter extends ArrayAdapter<PaymentPackageAdapterItem> {
	public PaymentPackageAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentPackageAdapterItem item = getItem(position);
		return vBindView(getContext(), convertView, parent, item.image, item.price, item.point, item.oldPoint);
	}

	/**
	 * One package: its image, its price, its points and, struck through, its old points.
	 */
	static View vBindView(Context context, View convertView, ViewGroup parent, String image, String price,
			String point, String oldPoint) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_payment_package, parent, false);
		((TextView) v.findViewById(R.id.tvPrice)).setText(price);
		((TextView) v.findViewById(R.id.tvPoint)).setText(point);
		TextView tvOldPoint = v.findViewById(R.id.tvOldPoint);
		tvOldPoint.setText(oldPoint);
		tvOldPoint.setPaintFlags(tvOldPoint.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Old points are hidden when TextUtils.isStringNull flags them or when they equal the
		// current points; for example, point "100" and oldPoint "100" show no struck value.
		tvOldPoint.setVisibility(TextUtils.isStringNull(oldPoint) || oldPoint.equals(point) ? View.GONE : View.VISIBLE);
		vLoadImage((ImageView) v.findViewById(R.id.ivImage), image);
		return v;
	}

	private static void vLoadImage(final ImageView imageView, final String url) {
		// Tagging the view with the URL lets a recycled row ignore a bitmap that arrives for its
		// previous package, and clearing the image stops the old picture from showing in the
		// meantime.
		imageView.setTag(url);
		imageView.setImageBitmap(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					imageView.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
