// Stand-in for the OneSignal 3.x push SDK's OSNotification (not served at that API).
package com.onesignal;

public class OSNotification {
    public boolean isAppInFocus;
    public OSNotificationPayload payload = new OSNotificationPayload();
}
