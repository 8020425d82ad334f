/*
 * Reads orientation and screen width from a context's resources and sets a view's padding from dp
 * values.
 */
package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public class ScreenUtils {
	public static boolean isPortrait(Context context) {
		// Square or undefined orientation also counts as portrait.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Pads view by the given dp left and right, and top and bottom.
	 */
	public static void vSetPadding(Activity activity, View view, int horizontalDp, int verticalDp) {
		float density = activity.getResources().getDisplayMetrics().density;
		// The cast truncates, so 5 dp at density 1.5 gives 7 px.
		int h = (int) (horizontalDp * density);
		int v = (int) (verticalDp * density);
		view.setPadding(h, v, h, v);
	}
}
