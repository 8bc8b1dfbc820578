package hr.belraren.videoringtoneforcall.service;

import android.service.notification.NotificationListenerService;

/**
 * Lists the app on the system's notification-access page. That access is what lets the call screen
 * change the ringer mode on Android 7 and later; the service itself does nothing.
 */
public class NotificationListener extends NotificationListenerService {
}
