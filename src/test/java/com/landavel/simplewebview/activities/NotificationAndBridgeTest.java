/*
 * Drives MainActivity through OneSignal.openNotification and through the JavaScript bridge object.
 * openInBackground opens a notification while no activity is resumed: the app's opened handler
 * starts MainActivity, the test builds that activity from the intent, then pauses it so the
 * resumed count falls back to zero for the next call. While an activity is resumed, a notification
 * reaches the page instead, as javascript: URLs that call the Android bridge. Interstitial shows
 * and time are measured with MainActivityTest's helpers.
 */
package com.landavel.simplewebview.activities;

import static com.landavel.simplewebview.activities.MainActivityTest.click;
import static com.landavel.simplewebview.activities.MainActivityTest.idleSeconds;
import static com.landavel.simplewebview.activities.MainActivityTest.interstitialsShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.landavel.simplewebview.R;
import com.landavel.simplewebview.WebAppInterface;
import com.landavel.simplewebview.settings.Config;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationAndBridgeTest {

    // The user opens a notification while no activity of the app is resumed
    private AlertDialog openInBackground(String title, String body, String url, JSONObject data) {
        // With no activity resumed, the notification is marked out of focus, and the app starts
        // MainActivity from the application context.
        OneSignal.openNotification(title, body, url, data);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // shown, then left again for the next notification
        Robolectric.buildActivity(MainActivity.class, intent).setup().pause();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String lastLoadedUrl() {
        return shadowOf(MainActivity.myWebView).getLastLoadedUrl();
    }

    @Test
    public void openedInBackgroundOffersTheLink() throws Exception {
        // A delay of "3" in the extra data leads to one interstitial within three seconds of
        // accepting the link.
        AlertDialog dialog = openInBackground("Oferta", "Veja a oferta", "https://example.com/oferta",
                new JSONObject().put(Config.ADMOB_DELAY_TAG, "3"));
        assertEquals("Oferta", shadowOf(dialog).getTitle());
        assertEquals("Veja a oferta", shadowOf(dialog).getMessage());
        // Nothing is loaded until the user accepts, so the dialog comes before the page.
        assertNull(lastLoadedUrl());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://example.com/oferta", lastLoadedUrl());
        idleSeconds(3);
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void openedInBackgroundFallsBackToTheStartPage() throws Exception {
        // A non-http launch URL with a non-numeric delay: accepting loads only the start page, and
        // "abc" adds no interstitial, as the check at the end confirms.
        click(openInBackground("Oferta", "Veja", "app://oferta", new JSONObject().put(Config.ADMOB_DELAY_TAG, "abc")),
                DialogInterface.BUTTON_POSITIVE);
        assertEquals(Config.SITE_URL, lastLoadedUrl());

        // Declining a valid link keeps the start page.
        click(openInBackground("Oferta", "Veja", "https://example.com/oferta", null), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Config.SITE_URL, lastLoadedUrl());

        // Without a URL, the dialog only shows the text and a single Close button.
        AlertDialog plain = openInBackground("Aviso", "Manutenção hoje", null, null);
        assertEquals("Manutenção hoje", shadowOf(plain).getMessage());
        assertEquals("Close", plain.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(Config.SITE_URL, lastLoadedUrl());

        // Nothing to show still leaves the start page loaded
        openInBackground("Aviso", "", null, null);
        assertEquals(Config.SITE_URL, lastLoadedUrl());
        // An empty URL extra placed directly in the intent is ignored in the same way.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(Config.ADMOB_URL_NOTIFICATION_TAG, "")).setup();
        assertEquals(Config.SITE_URL, lastLoadedUrl());
        // After five seconds, none of these cases has led to an interstitial.
        idleSeconds(5);
        assertEquals(0, interstitialsShown());
    }

    @Test
    public void openedInFocusCallsTheBridgeFromThePage() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        final List<String> scripts = new ArrayList<>();
        // Swapping the static WebView after setup captures the javascript: URLs MainActivity
        // sends, instead of running them, because the field is read when each notification
        // arrives.
        MainActivity.myWebView = new WebView(RuntimeEnvironment.getApplication()) {
            @Override
            public void loadUrl(String url) {
                scripts.add(url);
            }
        };
        // The activity is resumed, so this notification counts as in focus. The expected scripts
        // show the delay call first, then the open call, with strings JSON-quoted and slashes
        // escaped.
        OneSignal.openNotification("Oi", "Diga \"olá\"", "https://example.com/n", new JSONObject().put(Config.ADMOB_DELAY_TAG, "5"));
        // Without a URL, only alertDataJS is called, with the title and body.
        OneSignal.openNotification("Oi", "Só texto", null, null);
        assertEquals(Arrays.asList(
                "javascript:try { Android.setDelayInterstitialJS(\"5\"); } catch(err) { }",
                "javascript:try { Android.notificationOnesignalOpenUrlJS(\"Oi\",\"Diga \\\"olá\\\"\",\"https:\\/\\/example.com\\/n\"); } catch(err) { }",
                "javascript:try { Android.alertDataJS(\"Oi\",\"Só texto\"); } catch(err) { }"), scripts);
    }

    @Test
    public void bridgeCallsFromThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge is registered under the name Android, the same name the scripts above call.
        WebAppInterface bridge = (WebAppInterface) shadowOf(MainActivity.myWebView).getJavascriptInterface("Android");

        // Full screen sets exactly this combination of system UI flags on the decor view.
        bridge.activeFullScreenJS();
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                activity.getWindow().getDecorView().getSystemUiVisibility());

        bridge.notificationOnesignalOpenUrlJS("Novidade", "Abra a página", "https://example.com/novidade");
        AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Novidade", shadowOf(open).getTitle());
        assertEquals("Abra a página", shadowOf(open).getMessage());
        click(open, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://example.com/novidade", lastLoadedUrl());

        bridge.alertDataJS("Aviso", "Sem link");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sem link", shadowOf(alert).getMessage());
        assertEquals(activity.getString(R.string.btn_label_notification_received_close_notification),
                alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertFalse(alert.isShowing());

        // An empty delay schedules nothing. "3" schedules one show at three seconds, so the count
        // is still 0 at two seconds and 1 at three.
        bridge.setDelayInterstitialJS("");
        bridge.setDelayInterstitialJS("3");
        idleSeconds(2);
        assertEquals(0, interstitialsShown());
        idleSeconds(1);
        assertEquals(1, interstitialsShown());
    }
}
