package com.cocos.game;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdidHelper {
    // Asks the ad service for the advertising id; it must not run on the main thread.
    public static String getAdid(Context context) {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
