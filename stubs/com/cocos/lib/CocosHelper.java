/*
 * Stand-in for the Cocos engine's helper. The engine's game thread is not here: the main looper
 * takes its place, so a script handed on runs after the call that posted it.
 */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
