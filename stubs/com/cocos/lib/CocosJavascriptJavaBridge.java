/*
 * Stand-in for the Cocos engine's JavaScript bridge. There is no script engine here: each script
 * that the app hands to the game is logged and kept, so a run can read what the app sent.
 */
package com.cocos.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        Log.i("CocosJavascriptJavaBridge", script);
        evaluated.add(script);
    }
}
