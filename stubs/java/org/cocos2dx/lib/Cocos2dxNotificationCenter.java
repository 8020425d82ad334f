/*
 * Stand-in for the Cocos2d-x engine's notification center: an event sent to the engine is written
 * to the Android log (tag "Cocos2dxNotification"), where the engine would hand it to its listeners.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxNotificationCenter {
    private static final Cocos2dxNotificationCenter sInstance = new Cocos2dxNotificationCenter();

    public static Cocos2dxNotificationCenter getInstance() {
        return sInstance;
    }

    public void dispatchEvent(String eventName) {
        Log.i("Cocos2dxNotification", eventName);
    }
}
