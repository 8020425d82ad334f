/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: only the members the game calls.
 * The engine itself (GL view, renderer, native game loop) is not part of this project.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}
