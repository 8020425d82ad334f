/*
 * Adapts the base user-system interface to the SDK: initSDK builds the SDK object from the base
 * class's activity, and login, logout and purchase pass the shared LoginListener or PayListener to
 * it, so results reach native code through those listeners. initSDK must run before any call that
 * uses mSohaSDK. extraAPI dispatches numeric flags to role reporting and to showing or hiding the
 * SDK button.
 */
package com.veltevio.jni.usersystem.implement;

import android.util.Log;

import com.veltevio.jni.usersystem.ProductInfo;
import com.veltevio.jni.usersystem.UserSystemBase;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.veltevio.utils.UtilsHelper;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.dialogs.DialogLogin;

public class UserSystem extends UserSystemBase {

	private SohaSDK mSohaSDK = null;
	
	@Override
	public void initSDK() {
		System.out.println("init soha sdk");
		mSohaSDK = new SohaSDK(mActivity);
	}
	
	public SohaSDK getSohaInstance(){
		return mSohaSDK;
	}


	@Override
	public void login() {
		super.login();
		// Without a network, the SDK login never starts and nothing here calls back to native
		// code; super.login() has already run.
		if (!UtilsHelper.isNetworkAvailable())
			return;
		System.out.println("…………………………登陆");
		mSohaSDK.login(LoginListener.getInstance());	
	}

	@Override
	public void logout() {
		
		mSohaSDK.logout(new DialogLogin.OnLogoutListener() {
			
			@Override
			public void onLogoutSuccessful() {
				// A successful logout opens the login dialog again with the same listener.
				mSohaSDK.login(LoginListener.getInstance());				
			}
		});
	}

	@Override
	public boolean hasUserCenter() {
		return false;
	}

	@Override
	public void openUserCenter() {

	}
	
    
	@Override
	public UserSystemConfig.USPayType[] getSupportPayType() {
		return null;
	}

	@Override
	public void purchase(final ProductInfo product, UserSystemConfig.USPayType type) {
		System.out.println("调用元宝支付");
		// Neither the product nor the pay type is passed to the SDK.
		mSohaSDK.pay(PayListener.getInstance());
	}

	@Override
	public void update(String newVersionLocation) {
		super.update(newVersionLocation);
	}
	
	       
    @Override
	public void extraAPI(int flag, String param) {
    	System.out.println("call extraAPI flag = "+flag+"  msg = "+param);
		super.extraAPI(flag, param);
		
		
		// Flag 2015 expects param to be JSON with the four keys below; a missing key throws before
		// setUserConfig is reached.
		if(flag == 2015){
		
			JSONObject js;
			try {
				js = new JSONObject(param);
				String serverId = js.getString("unitserverid");
				String roleId = js.getString("roleid");
				String roleName = js.getString("rolename");
				String roleLevel = js.getString("rolelevel");
				
				// Only the role name is URL-encoded before it is logged and sent.
				roleName = URLEncoder.encode(roleName);
				Log.i("velrobex", String.format("服务器id: %s, 用户id: %s 角色名: %s 角色等级: %s", serverId, roleId, roleName, roleLevel));
				if(serverId != null && roleId != null){
					Log.i("velrobex", "提交服务器id跟用户id");
					mSohaSDK.setUserConfig(serverId, roleId,roleName, roleLevel);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			
		}else if(flag == 2016){
			System.out.println("显示soha按钮");
			SohaSDK.showMysohaButton(mActivity);
		}else if(flag == 2017){
			System.out.println("隐藏soha按钮");
			SohaSDK.hideMysohaButton();
		}
		
	}
}
