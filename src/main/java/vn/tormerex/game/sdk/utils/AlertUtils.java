package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertUtils {
	/**
	 * Asks the user to confirm message; OK runs onOk, Cancel closes the alert.
	 */
	public static void vOpenAlert(Activity activity, String message, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, onOk)
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
