/*
 * Abstract base for user systems. It holds the activity, sets up crash reporting, checks the
 * network before login, handles one extra API code, starts updates and provides logging helpers;
 * logout, user center, pay types, SDK init and purchase are left to subclasses. login and update
 * read mActivity, so setActivity has to come first. isDebugMode is static, so setDebugMode affects
 * every instance and LogD, and it reaches the crash reporter init only if it is set before
 * setActivity.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.veltevio.R;
import com.veltevio.download.UpdateManager;
import com.veltevio.utils.LanguageHelper;
import com.veltevio.utils.UtilsHelper;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
Flamingo Android 用户系统抽象基类 
提供部分实现
 **/
public abstract class UserSystemBase implements UserSystemConfig, UserSystemInterface {
    
	protected static boolean isDebugMode = false;
	
	protected Activity mActivity = null;

	public UserSystemBase() {
	}
	
    /**
     * The channel comes from the manifest meta-data key "JUNHAI Channel". It stays "None" only if
     * the package lookup throws, and becomes null if that key is absent.
     */
    @Override
	public void setActivity(Activity pActivity) {
		mActivity = pActivity;
		
		//Crash上报到Bugly
        String SDKChannel = "None";
        try {
            ApplicationInfo app = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            SDKChannel = bundle.getString("JUNHAI Channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mActivity); 
        strategy.setAppChannel(SDKChannel);
        CrashReport.initCrashReport(mActivity, "YOUR_BUGLY_APP_ID", isDebugMode, strategy);
	}

    @Override
	public Activity getActivity() {
		return mActivity;
	}
    
    @Override
    public void setDebugMode(boolean isDebug) {
    	isDebugMode = isDebug;
    }

	/**
	 * The base version only checks the network: with no network it shows a long toast and returns,
	 * and with a network it does nothing more.
	 */
	@Override
	public void login() {
		if (!UtilsHelper.isNetworkAvailable()) {// 检查网络
            Toast.makeText(mActivity, LanguageHelper.getString(R.string.login_no_network),
                    Toast.LENGTH_LONG).show();
            return;
        }
	}

	@Override
	public abstract void logout();

	@Override
	public abstract void openUserCenter();

	@Override
	public abstract boolean hasUserCenter();

	/**
	 * Flag 2015 expects JSON with "rolename" and "serverid" and sets the crash reporter user id to
	 * the two joined by " # ". For example, {"rolename":"hero","serverid":"7"} gives "hero # 7".
	 * Other flags do nothing, and bad JSON is only printed.
	 */
	@Override
	public void extraAPI(int flag, String mes) {
		switch (flag) {
		case 2015: // 设置Bugly用户标识
			try {
				JSONObject _roleJson = new JSONObject(mes);
				String _roleName = _roleJson.getString("rolename");
				String _serverID = _roleJson.getString("serverid");
				Log.e("velrobex", "UID:" + _roleName + " # " + _serverID);
				CrashReport.setUserId(_roleName + " # " + _serverID);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
        
    }

	@Override
    public abstract USPayType[] getSupportPayType();


	@Override
	public void update(String data) {
		UpdateManager.getInstance(mActivity).startUpdate(data);
	}
    
    public static void LogD(String s) {
    	if (isDebugMode) {
    		Log.w("Flamingo US Debug", s);
    	}
    }
    
    public static void LogE(String s) {
    	Log.e("Flamingo US Error", s);
    }
    
    /**
     * Returns a new object on each call, holding only "result" set to USPayResult.SUCCESS.
     */
    public static JSONObject getDefaultPayJson() throws JSONException {
    	JSONObject j = new JSONObject();
    	j.put("result", USPayResult.SUCCESS);
    	return j;
    }

	@Override
    public void gameEnd() {
		Cocos2dxHelper.nativeEnd();
    }

    @Override
    public abstract void initSDK();



    @Override
    public abstract void purchase(ProductInfo pInfo, USPayType pPayType);
}
