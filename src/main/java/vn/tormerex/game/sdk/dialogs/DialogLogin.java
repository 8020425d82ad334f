/*
 * Collects an email and password, rejects empty input at once, and otherwise sends the login on a
 * worker thread. On success it stores the token and email, saves the user through
 * VietTokenManager2, closes the dialog and calls the listener. On failure it re-enables the button
 * and shows the server's message or a network error. Each new dialog replaces sCurrent, which
 * SohaSDK.onNewIntent uses to finish the login with a token instead.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.utils.VietTokenManager2;

/**
 * Email and password login against the SDK server.
 */
public class DialogLogin extends Dialog implements View.OnClickListener {
	public interface OnLoginListener {
		void onLoginSuccessful(String userId, String accessToken);

		void onLoginFailed(String description);
	}

	public interface OnLogoutListener {
		void onLogoutSuccessful();
	}

	/**
	 * The latest login dialog; a MySoha token completes its login while it shows.
	 */
	public static DialogLogin sCurrent;
	/**
	 * Public so that SohaSDK can report a token login to the same listener.
	 */
	public final OnLoginListener mListener;
	private final Activity mActivity;
	private final EditText etEmail;
	private final EditText etPassword;
	private final TextView tvError;
	private final Button btLogin;

	public DialogLogin(Activity activity, OnLoginListener listener) {
		super(activity);
		mActivity = activity;
		mListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_login);
		etEmail = findViewById(R.id.etEmail);
		etPassword = findViewById(R.id.etPassword);
		tvError = findViewById(R.id.tvError);
		btLogin = findViewById(R.id.btLogin);
		btLogin.setOnClickListener(this);
		sCurrent = this;
	}

	private void vShowError(String message) {
		tvError.setText(message);
		tvError.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The email is trimmed but the password is sent exactly as typed.
		final String email = etEmail.getText().toString().trim();
		final String pass = etPassword.getText().toString();
		if (TextUtils.isStringNull(email) || TextUtils.isStringNull(pass)) {
			vShowError(mActivity.getString(R.string.textviewLoginEmpty));
			return;
		}
		// Disabled while the request runs, so a second tap cannot start a second login; only the
		// failure path turns it back on.
		btLogin.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject res = APIConnector.login(mActivity, email, pass);
				if (res != null && "success".equals(res.optString("status"))) {
					String userId = res.optString("user_id");
					String accessToken = res.optString("access_token");
					Utils.saveString(mActivity, Utils.KEY_ACCESS_TOKEN, accessToken);
					Utils.saveString(mActivity, Utils.KEY_USER_EMAIL, email);
					VietTokenManager2.vSaveUser(userId, accessToken, email);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
					// Both listener calls run on the worker thread, not the UI thread, and may run
					// before the posted dismiss has happened.
					mListener.onLoginSuccessful(userId, accessToken);
				} else {
					// A null answer shows the network error text; otherwise the server's message
					// is shown and passed on to the listener.
					final String message = res == null ? mActivity.getString(R.string.toastErrorNetwork)
							: res.optString("message");
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btLogin.setEnabled(true);
							vShowError(message);
						}
					});
					mListener.onLoginFailed(message);
				}
			}
		}).start();
	}
}
