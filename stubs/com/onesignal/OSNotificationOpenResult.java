// Stand-in for the OneSignal 3.x push SDK's OSNotificationOpenResult (not served at that API).
package com.onesignal;

public class OSNotificationOpenResult {
    public final OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
