/*
 * Downloads an APK from the given URL into update.apk in the activity's external cache on a
 * background thread. Back on the UI thread it either shows a failure toast or opens the package
 * installer on that file. getInstance keeps one shared manager and swaps in the activity passed on
 * each call.
 */
package com.veltevio.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.veltevio.R;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * Downloads a new version of the game and hands it to the package installer.
 */
public class UpdateManager {
	/**
	 * Connect and read timeout for the download, in milliseconds, so 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;
	private static UpdateManager sInstance = null;
	private Activity mActivity;

	public static UpdateManager getInstance(Activity activity) {
		if (sInstance == null)
			sInstance = new UpdateManager();
		sInstance.mActivity = activity;
		return sInstance;
	}

	public void startUpdate(final String newVersionLocation) {
		// Read once before the thread starts, so a later getInstance call with another activity
		// cannot redirect this download's result.
		final Activity activity = mActivity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(activity.getExternalCacheDir(), "update.apk");
				boolean downloaded = false;
				try {
					FileUtils.copyURLToFile(new URL(newVersionLocation), apk, TIMEOUT, TIMEOUT);
					downloaded = true;
				} catch (Exception e) {
					Log.e("UpdateManager", "download failed: " + newVersionLocation, e);
				}
				final boolean ok = downloaded;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!ok) {
							Toast.makeText(activity, R.string.update_failed, Toast.LENGTH_LONG).show();
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				});
			}
		}).start();
	}
}
