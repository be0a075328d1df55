/*
 * Declares whether notification permission can be requested, a prompt whose force flag is passed
 * through and whose Boolean result arrives via its Continuation, and listener registration for
 * permission changes taken from IEventNotifier.
 */
package notification.permission;

import kotlin.coroutines.Continuation;

import com.onesignal.common.events.IEventNotifier;

public interface NotificationPermissionController extends IEventNotifier<PermissionChangeListener> {
    boolean getCanRequestPermission();

    @Override // com.onesignal.common.events.IEventNotifier
    boolean getHasSubscribers();

    Object prompt(boolean force, Continuation<? super Boolean> continuation);

    @Override // com.onesignal.common.events.IEventNotifier
    void subscribe(PermissionChangeListener permissionChangeListener);

    @Override // com.onesignal.common.events.IEventNotifier
    void unsubscribe(PermissionChangeListener permissionChangeListener);
}
