package com.veltevio.jni.usersystem;

/**
 * Values shared with the game's native code.
 */
public interface UserSystemConfig {
	enum USPayType {
	}

	interface USPayResult {
		int SUCCESS = 0;
		int FAILED = 1;
	}

	interface USAction {
		int kActionLogin = 0;
		int kActionPurchase = 1;
	}

	interface USStatusCode {
		int kStatusSuccess = 0;
		int kStatusFail = 1;
	}
}
