package com.cocos.game;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here (not a test: surefire runs it by name only).
 * It starts AppActivity, calls the bridge's static methods named in -Dcalls as the game's script
 * would, and prints their answers and what the app sent to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        for (String call : System.getProperty("calls", "appVersion,getChannel,getScreenWidthAndHeight,initAdid,getWidevineID").split(",")) {
            System.out.println(call + " -> " + GenericStaticApproach.class.getMethod(call).invoke(null));
        }
        Thread.sleep(500); // for the calls that answer from another thread
        ShadowLooper.idleMainLooper();
        for (String script : CocosJavascriptJavaBridge.evaluated) {
            System.out.println("sent to the game: " + script);
        }
    }
}
