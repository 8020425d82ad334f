/*
 * Runs once-per-process startup reporting for the game and then initialises the native stats
 * wrapper. logInstallSOAP runs on the calling thread. logInstallTracking, getMysohaConfig and
 * vInitGoogleConversionTracking each make a network request on a thread of their own and write
 * results into preferences through Utils.saveString. The install report repeats until a send for
 * the current versionCode succeeds. The config fetch retries through a counter field that its
 * chained threads share. The static sharedApplication field is set by the constructor and later
 * handed to Cocos2dx as the app delegate.
 */
package com.velrobex.kiemtien.shkyhiep2;

import android.app.Application;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.veltevio.jni.analyze.JHStatJNIWrapper;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.soha.tracking.SohaCorpCpi;

import org.cocos2dx.lib.Cocos2dxBaseAppInterface;
import org.json.JSONObject;

import vn.tormerex.game.sdk.utils.LogStat;
import vn.tormerex.game.sdk.utils.Logger;
import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.ServiceHelper;
import vn.tormerex.game.sdk.utils.Utils;

public class FRApplication extends Application implements Cocos2dxBaseAppInterface {

    /**
     * Set by every constructor call, so it points at the most recently constructed instance.
     */
    static FRApplication sharedApplication;

    public FRApplication() {
        sharedApplication = this;
    }

    /**
     * Returns the instance the constructor recorded, and builds a new one only if none has been
     * constructed yet.
     */
    public static FRApplication sharedApplication() {
        if (sharedApplication == null) {
            sharedApplication = new FRApplication();
        }

        return sharedApplication;
    }

    /**
     * Ignores both arguments and always returns false.
     */
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
        return false;
    }

    @Override
    public void beforeDestroy() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // logInstallTracking, getMysohaConfig and vInitGoogleConversionTracking each start
        // their own thread, so onCreate does not wait for their requests. This order does not fix
        // the order in which the requests finish.
        logInstallSOAP();
        logInstallTracking();
        getMysohaConfig();
        vInitGoogleConversionTracking();
        // Runs after the three background threads have only been started, so it cannot depend on
        // their results.
        JHStatJNIWrapper.init(this);
    }

    /**
     * Runs synchronously and logs device info through LogStat only while the "log_open_app"
     * preference is absent; this method reads that flag but does not write it.
     */
    public void logInstallSOAP() {
        String logOpenApp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("log_open_app", null);
        if (logOpenApp == null) {
            Logger.e("SohaApplication; Log OPEN APP first time");
            LogStat.logDeviceInfo(getApplicationContext());
        } else {
            Logger.e("SohaApplication; Log OPEN APP already done");
        }
    }

    /**
     * Reads versionCode and the tracking library version, each left as an empty string if its
     * lookup throws, then sends the install report tagged with versionCode off the calling thread.
     */
    public void logInstallTracking() {
        String versionCode = "";
        String versionLibChecking = "";
        try {
            versionCode = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            versionLibChecking = SohaCorpCpi.getLibVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The anonymous Runnable needs an effectively final copy of versionCode.
        final String finalVersionCode = versionCode;
        Logger.e("SohaApplication: versionCode = " + versionCode);
        Logger.e("SohaApplication: libChecking = " + versionLibChecking);
        // Report the install once per app version
        if (Utils.getString(getApplicationContext(), "log_install_app") == null
                || !Utils.getString(getApplicationContext(), "log_install_app").equals(finalVersionCode)) {
            // Example: saved "41" and current "42" differ, so a thread sends the report; if "42"
            // is already saved, nothing is sent. If the versionCode lookup failed, the empty
            // string is what gets compared and reported.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean response_tracking = false;
                    try {
                        response_tracking = SohaCorpCpi.sendLogInstall(getApplicationContext(), finalVersionCode);
                        Logger.e("SohaApplication; Log INSTALL APP; response=" + response_tracking);
                        // The version is saved only on a true response, so a false or thrown send
                        // leaves the old value and the next launch tries again.
                        if (response_tracking) {
                            Utils.saveString(getApplicationContext(), "log_install_app", finalVersionCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Retry counter for getMysohaConfig, shared by its chained threads and never reset in this
     * class, so the limit applies once per instance.
     */
    int retryGetConfig = 0;

    /**
     * Fetches the scheme config on a new thread and stores three strings from its "result" object
     * in preferences under fixed keys.
     */
    public void getMysohaConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = ServiceHelper.get("https://sdk.publisher.example/public/getMysohaScheme?device_type=android");
                if (response != null) {
                    JSONObject responseJSON = null;
                    try {
                        responseJSON = new JSONObject(response);
                        // All three values are read before the first save, so a missing key or
                        // malformed JSON throws into the catch with none of them saved.
                        String package_mysoha = responseJSON.getJSONObject("result").getJSONObject("activity").getString("package_mysoha");
                        String class_login_mysoha = responseJSON.getJSONObject("result").getJSONObject("activity").getString("class_login_mysoha");
                        String link_download = responseJSON.getJSONObject("result").getString("link_download");
                        Utils.saveString(getApplicationContext(), "vcc.com.sohagame.dev", package_mysoha);
                        Utils.saveString(getApplicationContext(), "vcc.com.sohagame.LoginActivity", class_login_mysoha);
                        Utils.saveString(getApplicationContext(), "http://sohacorp.vn/mysoha", link_download);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Retry up to 3 times when no response was received
                    if (retryGetConfig < 3) {
                        retryGetConfig++;
                        getMysohaConfig();
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches app info for this app id and passes gg_conversionid, gg_label and gg_value to
     * reportWithConversionId with the last argument true. Any failure, whether in the request, the
     * parse or a missing field, ends in the catch, with nothing reported and no retry.
     */
    private void vInitGoogleConversionTracking() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = ServiceHelper.get(NameSpace.API_APP_INFO + Utils.getAppId(getApplicationContext()));
                    JSONObject jsonObject = new JSONObject(data);
                    String gg_conversionid = jsonObject.getString("gg_conversionid");
                    String gg_label = jsonObject.getString("gg_label");
                    String gg_value = jsonObject.getString("gg_value");
                    AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), gg_conversionid, gg_label, gg_value, true);
                    Logger.e("Google App Conversion Tracking already init:  gg_conversionid = " + gg_conversionid
                            + ", gg_label = " + gg_label
                            + ", gg_value = " + gg_value
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
