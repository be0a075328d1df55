/*
 * Stand-in for the Cocos engine's activity (the host that runs the game). Here it is a plain
 * Activity: the engine, its renderer and its scenes are not part of this project.
 */
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
