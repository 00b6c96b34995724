// Stand-in for the OneSignal 3.x push SDK (not served at that API): keeps the app's handlers,
// hands over an id made for this install, and delivers a notification that the user opens.
package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Builder settings;
    private static int resumedActivities;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler openedHandler;
        private NotificationReceivedHandler receivedHandler;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        /**
         * The flag is ignored in this stub, unlike OneSignal, whose builder uses it to decide
         * whether to prompt for location permission.
         */
        public Builder autoPromptLocation(boolean prompt) {
            return this;
        }

        /**
         * The option is ignored here; in OneSignal it sets how a notification is shown while the
         * app is in focus.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        // Keeps the handlers and follows which of the app's activities is resumed
        public void init() {
            settings = this;
            resumedActivities = 0;
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity activity) { resumedActivities++; }
                public void onActivityPaused(Activity activity) { resumedActivities--; }
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
                public void onActivityStarted(Activity activity) { }
                public void onActivityStopped(Activity activity) { }
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
                public void onActivityDestroyed(Activity activity) { }
            });
        }
    }

    // The player id is made once and kept for this install
    public static void idsAvailable(IdsAvailableHandler handler) {
        SharedPreferences prefs = settings.context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
        String id = prefs.getString("player_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("player_id", id).apply();
        }
        // In this stub the registration id is always null and the handler runs at once, unlike
        // OneSignal, which reports ids after registering with its service.
        handler.idsAvailable(id, null);
    }

    // Entry point of the push: a notification arrives and the user opens it
    public static void openNotification(String title, String body, String launchURL, JSONObject additionalData) {
        OSNotification notification = new OSNotification();
        notification.isAppInFocus = resumedActivities > 0;
        notification.payload.title = title;
        notification.payload.body = body;
        notification.payload.launchURL = launchURL;
        notification.payload.additionalData = additionalData;
        if (settings.receivedHandler != null) {
            settings.receivedHandler.notificationReceived(notification);
        }
        if (settings.openedHandler != null) {
            settings.openedHandler.notificationOpened(new OSNotificationOpenResult(notification));
        }
    }
}
