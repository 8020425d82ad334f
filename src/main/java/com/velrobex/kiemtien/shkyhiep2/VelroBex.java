/*
 * Main game activity. On creation it loads two native libraries, loads the user system, registers
 * the application object as the Cocos2dx app delegate and then dispatches NATIVE_LOADER_FINISH.
 * Each later lifecycle callback runs the superclass method first, then fetches the SDK instance
 * held by the loaded user system and forwards the same call to it. If that instance is null, the
 * callback logs an error and returns. The cast to UserSystem throws if the manager holds a
 * different implementation.
 */
package com.velrobex.kiemtien.shkyhiep2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltevio.BaseActivity;
import com.veltevio.jni.loader.NativeLoader;
import com.veltevio.jni.usersystem.UserSystemManager;
import com.veltevio.jni.usersystem.implement.UserSystem;
import com.veltevio.utils.Constants;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxNotificationCenter;

import vn.tormerex.game.sdk.SohaSDK;

public class VelroBex extends BaseActivity implements Constants {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "crash_reporter" loads before "velrobex". Both load before the user system and before the
        // NATIVE_LOADER_FINISH event.
        NativeLoader.load(Cocos2dxActivity.getContext(), "crash_reporter");
        NativeLoader.load(Cocos2dxActivity.getContext(), "velrobex");

        // A failed load is only printed, so creation still goes on to set the delegate and
        // dispatch the event.
        try {
            UserSystemManager.sharedInstance().load(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Android constructs the Application before any activity, so sharedApplication() returns
        // that existing object here rather than building a new one.
        Cocos2dxHelper.setAppDelegate(FRApplication.sharedApplication());

        // Dispatched last so listeners see both libraries and the user system already loaded.
        Cocos2dxNotificationCenter.getInstance().dispatchEvent("NATIVE_LOADER_FINISH");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This lookup is repeated in each callback rather than cached, so each callback uses
        // whatever instance the user system holds at that moment.
        UserSystem userSystem = (UserSystem) UserSystemManager.sharedInstance().getUserSystem();
        SohaSDK sohaInstance = userSystem.getSohaInstance();

        // Returning early skips only the SDK forwarding, because super.onPause() has already run.
        if (sohaInstance == null) {
            Log.e("critical error", "找不到sohaSDK,onPause");
            return;
        }
        sohaInstance.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserSystem userSystem = (UserSystem) UserSystemManager.sharedInstance().getUserSystem();
        SohaSDK sohaInstance = userSystem.getSohaInstance();

        if (sohaInstance == null) {
            Log.e("critical error", "找不到sohaSDK,onResume");
            return;
        }
        sohaInstance.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        UserSystem userSystem = (UserSystem) UserSystemManager.sharedInstance().getUserSystem();
        SohaSDK sohaInstance = userSystem.getSohaInstance();

        if (sohaInstance == null) {
            Log.e("critical error", "找不到sohaSDK,onNewIntent");
            return;
        }

        sohaInstance.onNewIntent(intent);

        // getExtras() is null for an intent with no extras. The token is read only to log whether
        // it is present, and its value never reaches the log.
        if (intent.getExtras() != null) {
            String soapAccessToken = intent.getExtras().getString("vcc.com.sohagame.EXTRA_TOKEN");
            Log.e("stk", "accesstoken=" + (soapAccessToken != null ? "<redacted>" : "null"));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UserSystem userSystem = (UserSystem) UserSystemManager.sharedInstance().getUserSystem();
        SohaSDK sohaInstance = userSystem.getSohaInstance();

        if (sohaInstance == null) {
            Log.e("critical error", "找不到sohaSDK,onActivityResult");
            return;
        }

        // Every result is forwarded without filtering by requestCode, so the SDK sees all request
        // codes.
        sohaInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UserSystem userSystem = (UserSystem) UserSystemManager.sharedInstance().getUserSystem();
        SohaSDK sohaInstance = userSystem.getSohaInstance();

        if (sohaInstance == null) {
            Log.e("critical error", "找不到sohaSDK,onDestroy");
            return;
        }

        sohaInstance.onDestroy();
    }


}
