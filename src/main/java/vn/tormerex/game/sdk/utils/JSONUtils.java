/*
 * Builds JSON strings for the SDK: an in-app receipt that wraps the purchase data and signature,
 * and the day's log rows read from LogDataDB.
 */
package vn.tormerex.game.sdk.utils;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {
	public static String getReceiptIAP(Context context, String purchaseData, String signature) {
		try {
			return new JSONObject().put("purchase_data", purchaseData).put("signature", signature).toString();
		} catch (Exception e) {
			// Returns an empty string, not null, when building the receipt fails.
			return "";
		}
	}

	/**
	 * Today's rows of LogDataDB as a JSON array.
	 */
	public static String getLogJsonDataDay(Context context) {
		JSONArray rows = new JSONArray();
		LogDataDB db = new LogDataDB(context);
		Cursor cursor = db.getReadableDatabase().query(LogDataDB.TABLE, null, "date = ?",
				new String[] { LogDataDB.today() }, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				// Every column is copied as a string under its column name, and the rows come in
				// id order.
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.put(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor and database are closed even when reading stops early, and rows read
			// before an error are still returned.
			cursor.close();
			db.close();
		}
		return rows.toString();
	}
}
