/*
 * Registers the device with OneSignal for push notifications once a Firebase Cloud Messaging token
 * can be fetched. It then reports the push subscription state to the game as JSON behind a
 * "oneSignal:" prefix. fetchFcmTokenWithRetry leads to init, which sets up OneSignal, asks for
 * notification permission, attaches a subscription observer and finally logs the user in through
 * autoLogin. Both the token fetch and the login retry on the main looper with no limit.
 */
package com.cocos.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalManager {

    private static String TAG = "OneSignalManager";

    public static void fetchFcmTokenWithRetry(Context context, String externalId, String appId) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        String token = task.getResult();
                        // init takes appId before externalId, the reverse of this method's
                        // parameter order.
                        init(context, appId, externalId);
                    } else {
                        // A failed fetch is retried every 2000 ms, with no cap on attempts.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> fetchFcmTokenWithRetry( context, externalId, appId), 2000);
                    }
                });
    }

    public static void init(Context context, String appId, String externalId) {
        OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);
        OneSignal.initWithContext(context, appId);
        OneSignal.getNotifications().requestPermission(false, Continue.none());
        // The observer fires on each subscription change and sends isInit true, while the one-time
        // snapshot from autoLogin sends false.
        OneSignal.getUser().getPushSubscription().addObserver(change -> {
            boolean isSubscribed = change.getCurrent().getOptedIn();
            String subscriptionId = change.getCurrent().getToken();
            String subscriptionIds = change.getCurrent().getId();

            JSONObject json = new JSONObject();
            try {
                json.put("subscribed", isSubscribed);
                // The token key carries the push token, and subscriptionId carries the
                // subscription id.
                json.put("token", subscriptionId);
                json.put("subscriptionId", subscriptionIds);
                json.put("isInit", true);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            GenericStaticApproach.sendToJs("oneSignal:" + json.toString());

        });
        autoLogin(externalId);
    }

    private static void autoLogin(String externalId) {
        try {
            OneSignal.login(externalId);
            JSONObject json = new JSONObject();
            try {
                boolean subscribed = OneSignal.getUser().getPushSubscription().getOptedIn();
                json.put("subscribed", subscribed);
                json.put("token", OneSignal.getUser().getPushSubscription().getToken());
                json.put("subscriptionId", OneSignal.getUser().getPushSubscription().getId());
                json.put("isInit", false);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            GenericStaticApproach.sendToJs("oneSignal:" + json.toString());
        } catch (Exception e) {
            // Any exception from login or from reading the subscription schedules another attempt
            // 5000 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(() -> autoLogin(externalId), 5000);
        }
    }

}
