// Stand-in for the OneSignal 3.x push SDK's OSNotificationPayload (not served at that API).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    public String launchURL;
    public JSONObject additionalData;
}
