/*
 * Relays payment results from the SDK payment dialog to native code as kActionPurchase callbacks
 * whose JSON payload holds a result code and, on success, the order id. Two seconds after a
 * success, the dialog's in-game listener is told that the order finished.
 */
package com.veltevio.jni.usersystem.implement;

import android.os.Handler;

import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig;

import org.json.JSONException;
import org.json.JSONObject;

import vn.tormerex.game.sdk.dialogs.DialogPayment;

public class PayListener implements UserSystemConfig,DialogPayment.OnPayServerSideListener{
	
	static PayListener sInstance = null;
	
	public static PayListener getInstance(){
		if(sInstance == null){
			sInstance = new PayListener();
		}
		return sInstance;
	}

	@Override
	public void onPaySuccessful(final String orderId,final DialogPayment.OnTransactInGameListener onTransactInGameListener) {
		
		System.out.println("Payment successful; orderId="+orderId);
		JSONObject obj = new JSONObject();		
		try {
			
			obj.put("result", USPayResult.SUCCESS);
			obj.put("orderID", orderId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even if a put above threw, in which case the payload lacks the fields that were not
		// added.
		UserSystemCallback.getInstance().nativeCallback(USAction.kActionPurchase, 
				USStatusCode.kStatusSuccess, obj.toString());
		
		// new Handler() binds to the calling thread's looper, so this must run on a looper thread;
		// run fires there after 2000 ms.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onTransactInGameListener.onFinished(orderId);
				
			}
		}, 2000);
		
	}

	@Override
	public void onPayFailed() {
		System.out.println("pay failed");
			//调用失败回调
			JSONObject obj = new JSONObject();		
			
			// Unlike the success path, the callback is inside the try, so a JSONException skips
			// it.
			try {
				obj.put("result", USPayResult.FAILED);
				UserSystemCallback.getInstance().nativeCallback(USAction.kActionPurchase, 
						USStatusCode.kStatusFail,  obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}	
	}

	@Override
	public void onDismissDialog() {
		
		
		System.out.println("onDismissDialog");
		
		
	}

}
