/*
 * Declares coroutine-style storage operations for in-app messages; each takes a Continuation and
 * returns either its result or the suspension marker.
 */
package inappmessage.repository;

import kotlin.coroutines.Continuation;

public interface InAppMessageRepository {
    Object cleanCachedInAppMessages(Continuation continuation);

    Object listInAppMessages(Continuation continuation);

    Object saveInAppMessage(com.onesignal.inAppMessages.internal.InAppMessage message, Continuation continuation);
}
