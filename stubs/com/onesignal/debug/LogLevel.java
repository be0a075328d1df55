/*
 * Stand-in for the OneSignal SDK's log levels (not served).
 */
package com.onesignal.debug;

public enum LogLevel {
    NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
}
