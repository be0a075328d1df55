/*
 * Stand-in for the OneSignal push SDK (not served; its server can't be had). It keeps one push
 * subscription for the device: initWithContext and requestPermission set it up, login gives it
 * an id and the device's Firebase token, and each change is told to the observers.
 */
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.debug.LogLevel;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.coroutines.Continuation;

/**
 * Holds one push subscription in static state: login fills in its id and token once, permission
 * requests set its opt-in, and each real change reaches every observer as a new copy, with no
 * server behind any of it.
 */
public class OneSignal {
    private static final Debug debug = new Debug();
    private static final Notifications notifications = new Notifications();
    private static final User user = new User();
    private static Context appContext;
    private static String appId;

    public static Debug getDebug() {
        return debug;
    }

    public static Notifications getNotifications() {
        return notifications;
    }

    public static User getUser() {
        return user;
    }

    public static void initWithContext(Context context, String id) {
        appContext = context.getApplicationContext();
        appId = id;
        log("init " + appId);
    }

    public static void login(String externalId) {
        if (appContext == null) {
            throw new IllegalStateException("initWithContext must be called before login");
        }
        log("login " + externalId);
        PushSubscription subscription = user.pushSubscription;
        if (subscription.id == null) {
            String token = FirebaseMessaging.getInstance().getToken().getResult();
            // The subscription id is a random UUID made here, where the SDK gets one from
            // OneSignal's server; the external id is only logged.
            subscription.change(UUID.randomUUID().toString(), token, subscription.optedIn);
        }
    }

    private static void log(String message) {
        if (debug.logLevel.compareTo(LogLevel.INFO) >= 0) {
            Log.i("OneSignal", message);
        }
    }

    public static class Debug {
        private LogLevel logLevel = LogLevel.WARN;

        public void setLogLevel(LogLevel level) {
            logLevel = level;
        }
    }

    public static class Notifications {
        // Opts the subscription in when the system lets the app post notifications.
        public void requestPermission(boolean fallbackToSettings, Continuation<? super Boolean> continuation) {
            // fallbackToSettings is ignored and no system prompt is shown, unlike the SDK, which
            // asks the user; opt-in only mirrors whether notifications are already enabled.
            NotificationManager manager = appContext.getSystemService(NotificationManager.class);
            boolean granted = manager != null && manager.areNotificationsEnabled();
            PushSubscription subscription = user.pushSubscription;
            subscription.change(subscription.id, subscription.token, granted);
            // A successful Kotlin Result is the value itself on the JVM.
            continuation.resumeWith(granted);
        }
    }

    public static class User {
        private final PushSubscription pushSubscription = new PushSubscription();

        public PushSubscription getPushSubscription() {
            return pushSubscription;
        }
    }

    public interface PushSubscriptionObserver {
        void onPushSubscriptionChange(PushSubscriptionChangedState state);
    }

    public static class PushSubscriptionChangedState {
        private final PushSubscription current;

        PushSubscriptionChangedState(PushSubscription current) {
            this.current = current;
        }

        public PushSubscription getCurrent() {
            return current;
        }
    }

    public static class PushSubscription {
        private final List<PushSubscriptionObserver> observers = new CopyOnWriteArrayList<>();
        private String id;
        private String token;
        private boolean optedIn;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public boolean getOptedIn() {
            return optedIn;
        }

        public void addObserver(PushSubscriptionObserver observer) {
            observers.add(observer);
        }

        private void change(String newId, String newToken, boolean newOptedIn) {
            if (Objects.equals(id, newId) && Objects.equals(token, newToken) && optedIn == newOptedIn) {
                return;
            }
            id = newId;
            token = newToken;
            optedIn = newOptedIn;
            PushSubscription current = new PushSubscription();
            current.id = newId;
            current.token = newToken;
            current.optedIn = newOptedIn;
            for (PushSubscriptionObserver observer : observers) {
                observer.onPushSubscriptionChange(new PushSubscriptionChangedState(current));
            }
        }
    }
}
