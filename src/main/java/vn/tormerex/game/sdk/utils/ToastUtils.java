/*
 * Shows long toasts, either with a given message or with one of two fixed string resources for a
 * network error or a retry prompt.
 */
package vn.tormerex.game.sdk.utils;

import android.content.Context;
import android.widget.Toast;

import vn.tormerex.game.sdk.R;

public class ToastUtils {
	public static void vToastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void vToastErrorNetwork(Context context) {
		vToastLong(context, context.getString(R.string.toastErrorNetwork));
	}

	public static void vToastErrorTryAgain(Context context) {
		vToastLong(context, context.getString(R.string.toastErrorTryAgain));
	}
}
