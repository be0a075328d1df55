/*
 * Stand-in for the OneSignal SDK's event notifier (not served): the members that the notification
 * permission controller declares.
 */
package com.onesignal.common.events;

public interface IEventNotifier<T> {
    boolean getHasSubscribers();

    void subscribe(T handler);

    void unsubscribe(T handler);
}
