package vn.tormerex.game.sdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrobex.kiemtien.shkyhiep2.GameTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;
import vn.tormerex.game.sdk.model.RegisterControlModel;
import vn.tormerex.game.sdk.utils.JSONUtils;
import vn.tormerex.game.sdk.utils.Utils;

public class APIConnectorTest extends GameTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Today's logged rows whose API contains the given part. */
	private List<JSONObject> logged(String api) throws Exception {
		// Rows are matched by substring, so callers end the API part with "?" to keep
		// "Account/Login?" from also matching "Account/LoginBig4?".
		JSONArray rows = new JSONArray(JSONUtils.getLogJsonDataDay(context));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("api").contains(api)) {
				found.add(rows.getJSONObject(i));
			}
		}
		return found;
	}

	@Test
	public void loginAndBig4LoginIssueTokensAndAreLogged() throws Exception {
		JSONObject login = APIConnector.login(context, "player@example.com", "secret1");
		assertEquals("1001", login.getString("user_id"));
		JSONObject big4 = APIConnector.loginBig4(context, "fb-token", "facebook");
		assertEquals("success", big4.getString("status"));
		assertNotEquals(login.getString("access_token"), big4.getString("access_token"));

		// One login call gives two rows: the request with step "1", then a row whose response
		// equals the returned JSON.
		List<JSONObject> rows = logged("Account/Login?");
		assertEquals(2, rows.size());
		assertEquals("1", rows.get(0).getString("step"));
		assertEquals(login.toString(), new JSONObject(rows.get(1).getString("response")).toString());
		// The password typed in must never appear in the logged rows.
		assertFalse(rows.toString().contains("secret1"));
		assertEquals(2, logged("Account/LoginBig4?").size());
	}

	@Test
	public void refusedLoginAndRegistrationComeBackAsTheServersMessage() throws Exception {
		assertEquals("Email or password is incorrect",
				APIConnector.login(context, "player@example.com", "nope").getString("message"));
		JSONObject taken = APIConnector.registerByMail(context, Arrays.asList(
				new RegisterControlModel("email", "player@example.com", 0), new RegisterControlModel("password", "x", 1)));
		assertEquals("error", taken.getString("status"));
		assertFalse(taken.getString("message").isEmpty());
	}

	@Test
	public void registrationsAreConfirmedByCodeAndOtp() throws Exception {
		// The password's Base64 holds a "+", which must reach the server escaped.
		JSONObject mail = APIConnector.registerByMail(context, Arrays.asList(
				new RegisterControlModel("email", "new+1@example.com", 0), new RegisterControlModel("password", "p+~ss/w?rd", 1)));
		// The logged request carries an empty password value.
		assertTrue(logged("Account/RegisterByMail?").toString().contains("&password=&"));
		String activeToken = mail.getString("active_token");
		// "000000x" can never equal the six-digit code. This call fails, and the server keeps the
		// pending token for the next call.
		assertEquals("error", APIConnector.varifyCode(context, "000000x", activeToken).getString("status"));
		assertEquals("success", APIConnector.varifyCode(context, SdkServer.sentCode("new+1@example.com"), activeToken)
				.getString("status"));
		// The password is passed percent-encoded ('+' as %2B, '/' as %2F, '?' as %3F). Once the
		// server URL-decodes the query, it matches the plain password stored when the registration
		// was confirmed.
		assertEquals("success", APIConnector.login(context, "new+1@example.com", "p+~ss/w?rd".replace("+", "%2B")
				.replace("/", "%2F").replace("?", "%3F")).getString("status"));

		JSONObject phone = APIConnector.registerByPhone(context, Arrays.asList(
				new RegisterControlModel("phone", "0912345678", 0), new RegisterControlModel("password", "secret9", 1)));
		JSONObject confirmed = APIConnector.varifyOTPCode(context, SdkServer.sentCode("0912345678"),
				phone.getString("otp_token"));
		assertEquals("success", confirmed.getString("status"));
		// The server's recorded request must list app_id before code.
		assertTrue(request("ConfirmOTP?").contains("ConfirmOTP?app_id=" + Utils.getAppId(context) + "&code="));
		// With two rows per call, 2 or 3 rows divide to 1, meaning one confirmation was made.
		assertEquals(1, logged("Account/ConfirmOTP?").size() / 2);
	}

	@Test
	public void recoverPasswordAndAppInfo() throws Exception {
		assertEquals("success", APIConnector.recoverPassword(context, "forgetful@example.com").getString("status"));
		assertEquals("error", APIConnector.recoverPassword(context, "nobody@example.com").getString("status"));
		assertEquals("963000111", APIConnector.getAppInfo(context).getString("gg_conversionid"));
	}

	@Test
	public void logSendSendsTodaysRows() throws Exception {
		APIConnector.getAppInfo(context);
		int rows = new JSONArray(JSONUtils.getLogJsonDataDay(context)).length();
		// Today's log holds at least the request and response rows of the getAppInfo call just
		// made.
		assertTrue(rows >= 2);
		// The server answers with the length of the JSON array it received as data, so the counts
		// match only if every one of today's rows was sent.
		assertEquals(rows, APIConnector.logSend(context).getInt("count"));
		assertTrue(request("Log/Send").contains("&os_version="));
	}

	@Test
	public void serverDownGivesNullAndLogsTheError() throws Exception {
		SdkServer.stop();
		try {
			// When the connection fails, both calls give null instead of a JSON error.
			assertNull(APIConnector.login(context, "player@example.com", "secret1"));
			assertNull(APIConnector.getPaymentMethod(context, false));
		} finally {
			SdkServer.start();
		}
		// Index 1 is the row written after the request row of the failed Payment/Method call.
		assertEquals("error", logged("Payment/Method").get(1).getString("status"));
	}
}
