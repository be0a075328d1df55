/*
 * Stand-in for the Cocos engine's web view helper: it keeps the settings that the app gives for
 * the engine's web views, which are not part of this project.
 */
package com.cocos.lib;

public class CocosWebViewHelper {
    public static int useCacheMode;
    public static boolean backBtnShown;

    public static void showBackBtn(boolean show) {
        backBtnShown = show;
    }
}
