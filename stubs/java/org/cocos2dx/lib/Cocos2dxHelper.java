/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: only the members the game calls.
 * nativeEnd ends the engine, which here means the engine's activity finishes.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Cocos2dxBaseAppInterface sAppDelegate;

    public static void setAppDelegate(Cocos2dxBaseAppInterface appDelegate) {
        sAppDelegate = appDelegate;
    }

    public static void nativeEnd() {
        if (sAppDelegate != null) {
            sAppDelegate.beforeDestroy();
        }
        ((Activity) Cocos2dxActivity.getContext()).finish();
    }
}
