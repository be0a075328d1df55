/*
 * Callback that receives the new notification permission state as a boolean.
 */
package notification.permission;

public interface PermissionChangeListener {
    void onNotificationPermissionChanged(boolean enabled);
}
