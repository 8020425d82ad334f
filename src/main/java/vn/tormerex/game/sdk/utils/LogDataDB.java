/*
 * Stores one SQLite row per vInsert call, holding the API, parameters, type, step, status and
 * response plus the local date and time of the insert. onCreate makes the table the first time the
 * database file is opened, and today() also gives LogStat the date value it saves.
 */
package vn.tormerex.game.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's local log of server requests and answers.
 */
public class LogDataDB extends SQLiteOpenHelper {
	public static final String TABLE = "log_data";

	public LogDataDB(Context context) {
		super(context, "sdk_log.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, api TEXT, params TEXT,"
				+ " type TEXT, step TEXT, status TEXT, response TEXT, date TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Locale.US keeps the digits ASCII whatever the device language, and the date follows the
	 * device's time zone.
	 */
	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public void vInsert(String api, String params, String type, String step, String status, String response) {
		ContentValues values = new ContentValues();
		values.put("api", api);
		values.put("params", params);
		values.put("type", type);
		values.put("step", step);
		values.put("status", status);
		values.put("response", response);
		values.put("date", today());
		values.put("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));
		getWritableDatabase().insert(TABLE, null, values);
	}
}
