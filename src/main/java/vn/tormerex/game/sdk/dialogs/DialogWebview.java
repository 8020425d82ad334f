package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.tormerex.game.sdk.R;

/**
 * Shows a page of the SDK server (ATM payment, buying Scoin) in a dialog.
 */
public class DialogWebview extends Dialog {
	public DialogWebview(Activity activity, String url, boolean isMonthCard) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_webview);
		WebView webView = findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		show();
	}
}
