/*
 * Stand-in for the Cocos2d-x engine's app delegate interface: only the members the game implements.
 */
package org.cocos2dx.lib;

import android.view.KeyEvent;

public interface Cocos2dxBaseAppInterface {
    boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent);

    void beforeDestroy();
}
