package inappmessage.repository;

import a3.e_2;

public interface InAppMessageRepository {
    Object cleanCachedInAppMessages(e_2 continuation);

    Object listInAppMessages(e_2 continuation);

    Object saveInAppMessage(com.onesignal.inAppMessages.internal.a_2 message, e_2 continuation);
}
