/*
 * Stand-in for the OneSignal SDK's in-app message (not served): the repository only passes it on.
 */
package com.onesignal.inAppMessages.internal;

public class InAppMessage {
}
