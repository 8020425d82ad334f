/*
 * Verifies a login reported by the SDK login dialog by sending its access token to a remote verify
 * endpoint, then reports the outcome to native code through UserSystemCallback. onLoginSuccessful
 * runs the request on the calling thread with a new Apache HttpClient, reads user_info from the
 * JSON reply and sends a success payload carrying the user id. Every failed step routes to the
 * no-argument onLoginFailed, which sends a fail status with an empty JSON object. getInstance
 * hands out one shared listener.
 */
package com.veltevio.jni.usersystem.implement;

import android.util.Log;

import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import vn.tormerex.game.sdk.dialogs.DialogLogin;

public class LoginListener implements UserSystemConfig, DialogLogin.OnLoginListener {
	static LoginListener sInstance = null;
	
	/**
	 * Creates the shared listener on the first call and returns that same object afterwards.
	 */
	public static LoginListener getInstance(){
		if(sInstance == null)
			sInstance = new LoginListener();
		return sInstance;
	}

	@Override
	public void onLoginSuccessful(String userId, String accessToken) {
		System.out.println("^^^^^^^^^^登陆成功 开始http请求验证   " + userId +"  token:  " + accessToken);
        String url = String.format("https://soap.tormerex.vn/api/a/GET/Me/VerifyUser?access_token=%s", accessToken);  
		HttpPost httpRequest =new HttpPost(url); 
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try   
        {  
			// execute blocks the calling thread until a reply arrives or an IOException is thrown.
			HttpResponse httpResponse =httpClient.execute(httpRequest);  
            int status = httpResponse.getStatusLine().getStatusCode();      
            System.out.println("http返回状态值: " + status);
            // Any status other than 200 is reported to native code as a failed login.
            if(status == HttpStatus.SC_OK)   
            {  
                 String strResult = EntityUtils.toString(httpResponse.getEntity());  
                 System.out.println("http返回数据: " + strResult);
                 
                 String user_info;
				try {
					// user_info is read as text and then parsed again as its own JSON object on
					// the next line.
					user_info = new JSONObject(strResult).getString("user_info");
                     
                    JSONObject tData=new JSONObject(user_info);
                     String username = tData.getString("username");
                     String uid = tData.getString("user_id");
                     Log.i("soha验证返回", String.format("id = %s  username = %s ", uid, username));
                     
                     // getString throws on a missing key instead of returning null. An empty
                     // username is reported as a failed login.
                     if(username == null || username.equals("")) {
                    	 onLoginFailed();
                    	 return;
                     }
                     JSONObject jsobj = new JSONObject();
                     try {
						jsobj.put("us_type", "soha");
						// The name field carries user_id, not username; username only decides
						// whether the login succeeds.
						jsobj.put("name", uid);
						UserSystemCallback.getInstance().nativeCallback(
								USAction.kActionLogin, 
								USStatusCode.kStatusSuccess, 
								jsobj.toString());
					} catch (JSONException e) {
						// If building this payload fails, the error is only printed and native
						// code gets no callback for this login.
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onLoginFailed();
				}  
            }  
            else
                onLoginFailed();
        }
		catch (ClientProtocolException e)
		{
			Log.e("critical error", "登陆时客户端协议异常");
			e.printStackTrace();
			onLoginFailed();
		}
		catch (IOException e)
		{
			Log.e("critical error", "登陆时io异常");
			e.printStackTrace();
			onLoginFailed();
		}  
		finally
		{
			// Runs on success and on every failure path, releasing the connections held by this
			// per-call client.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void onLoginFailed(String description) {
		
	}

	/**
	 * The empty override leaves a refused login to the dialog. This overload tells native code that
	 * the token could not be verified.
	 */
	public void onLoginFailed() {
		Log.e("critical error", "登陆失败!");
		UserSystemCallback.getInstance().nativeCallback(USAction.kActionLogin, USStatusCode.kStatusFail, "{}");
	}

}
