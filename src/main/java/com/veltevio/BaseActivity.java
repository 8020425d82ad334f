package com.veltevio;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the Cocos2dx activity that VelroBex builds on.
 */
public class BaseActivity extends Cocos2dxActivity {
}
