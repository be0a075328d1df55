package notification.permission;

import kotlin.coroutines.Continuation;

import com.onesignal.common.events.d_2;

public interface NotificationPermissionController extends d_2<PermissionChangeListener> {
    boolean getCanRequestPermission();

    @Override // com.onesignal.common.events.d_2
    boolean getHasSubscribers();

    Object prompt(boolean force, Continuation<? super Boolean> continuation);

    @Override // com.onesignal.common.events.d_2
    void subscribe(PermissionChangeListener permissionChangeListener);

    @Override // com.onesignal.common.events.d_2
    void unsubscribe(PermissionChangeListener permissionChangeListener);
}
