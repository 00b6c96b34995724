/*
 * Sets up the OneSignal SDK when the app process starts and decides what happens when a user opens
 * a push notification. The device's OneSignal id is copied into a static field of MainActivity. An
 * opened notification's title, body, delay value and launch URL take one of two paths. If the app
 * is in the background, they travel as Intent extras that bring MainActivity to the front. If the
 * app is in focus, they go to the page in MainActivity's static WebView as injected JavaScript
 * that calls the same-named methods of WebAppInterface.
 */
package com.landavel.simplewebview;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.landavel.simplewebview.activities.MainActivity;
import com.landavel.simplewebview.settings.Config;

import org.json.JSONObject;

public class OnesignalNotifications extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

//Onesignal option
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler())
                .autoPromptLocation(true)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .init();

        //get OneSignal ID
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String id_onesignal, String registrationId) {
                // The field stays unset until OneSignal reports ids; the registrationId argument
                // is ignored.
                MainActivity.id_onesignal = id_onesignal;
            }
        });
    }

    //Action After Receive Push Notification
    private class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        /**
         * Left empty, so receiving a notification does nothing; only opening one is handled.
         */
        @Override
        public void notificationReceived(OSNotification notification) {

        }
    }

    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            // Any Throwable from reading the payload, building the intent or calling the WebView
            // is caught and only printed, so a malformed notification never escapes this handler.
            try {
                JSONObject data = result.notification.payload.additionalData;
                String launchURL = result.notification.payload.launchURL;
                String message = result.notification.payload.body;
                String title = result.notification.payload.title;

                String delay_intersticial = null;

                if(data != null){
                    // The null fallback keeps the delay null when the key is absent, so neither
                    // the extra nor the delay script is produced.
                    delay_intersticial = data.optString(Config.ADMOB_DELAY_TAG, null);
                }

                if (!result.notification.isAppInFocus){

                    Intent intent = new Intent(OnesignalNotifications.this, MainActivity.class);

                    // String.valueOf turns a null body into the text "null", while the title is
                    // passed through unchanged.
                    intent.putExtra("body",   String.valueOf(message));
                    intent.putExtra("title", title);
                    if(delay_intersticial != null){
                        intent.putExtra(Config.ADMOB_DELAY_TAG, delay_intersticial);
                    }
                    // An empty launch URL is treated the same as no URL.
                    if(launchURL != null && !launchURL.equals("")) {
                        intent.putExtra(Config.ADMOB_URL_NOTIFICATION_TAG, launchURL);
                    }

                    // NEW_TASK is required because this starts an activity from an Application
                    // context; REORDER_TO_FRONT brings an existing MainActivity forward rather
                    // than stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }else{

                    // Values are passed as quoted JS string literals so quotes in them cannot break the script
                    if(delay_intersticial != null){
                        // A delay of 5 becomes setDelayInterstitialJS("5"); the surrounding
                        // try/catch stops the page from throwing if the Android object is missing.
                        MainActivity.myWebView.loadUrl("javascript:try { Android.setDelayInterstitialJS("+JSONObject.quote(delay_intersticial)+"); } catch(err) { }");
                    }

                    if(launchURL != null && !launchURL.equals("")){
                        // With a URL the page is asked to show a confirm dialog before navigating;
                        // otherwise it gets a plain alert.
                        MainActivity.myWebView.loadUrl("javascript:try { Android.notificationOnesignalOpenUrlJS("+JSONObject.quote(title)+","+JSONObject.quote(String.valueOf(message))+","+JSONObject.quote(launchURL)+"); } catch(err) { }");
                    }else{
                        MainActivity.myWebView.loadUrl("javascript:try { Android.alertDataJS("+JSONObject.quote(title)+","+JSONObject.quote(String.valueOf(message))+"); } catch(err) { }");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
