package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import vn.tormerex.game.sdk.R;

/**
 * The one loading dialog shown while the SDK waits for its server.
 */
public class DialogUtils {
	private static ProgressDialog sLoading;

	public static void vDialogLoadingShowProcessing(Activity activity, boolean cancelable) {
		vDialogLoadingDismiss();
		sLoading = ProgressDialog.show(activity, null, activity.getString(R.string.textviewProcessing), true, cancelable);
	}

	public static void vDialogLoadingDismiss() {
		if (sLoading != null && sLoading.isShowing()) {
			sLoading.dismiss();
		}
		sLoading = null;
	}
}
