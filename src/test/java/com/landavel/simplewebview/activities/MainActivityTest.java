/*
 * Robolectric tests of MainActivity: start-up, the loading indicator, link routing, error pages,
 * downloads, pull-to-refresh, back navigation, banner layout, interstitial timing and cache
 * clearing. Each test calls start() to build a fresh activity, then reaches the WebView through
 * the static MainActivity.myWebView and its shadow. Config fields are global statics, so setUp
 * points SITE_URL at a distinct page and zeroes COUNT_LOADS, and tearDown puts back what tests
 * change. Interstitial shows are counted through the log lines InterstitialAd.show() writes under
 * tag "Ads", and time passes only when the main looper is idled.
 */
package com.landavel.simplewebview.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavel.simplewebview.OnesignalNotifications;
import com.landavel.simplewebview.R;
import com.landavel.simplewebview.settings.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Read once when the class loads, before setUp overwrites SITE_URL, so that tearDown can
     * restore the bundled value.
     */
    private static final String BUNDLED_PAGE = Config.SITE_URL;
    /**
     * The last path segment, report.pdf, is the file name the download test expects at the end of
     * the destination.
     */
    private static final String FILE_URL = "https://example.com/files/report.pdf";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Shadow of the WebView that the latest start() found in the static field; each call to
     * start() replaces it.
     */
    private ShadowWebView web;

    @Before
    public void setUp() {
        // A start page apart from the bundled error pages, so that each load can be told apart
        Config.SITE_URL = "https://example.com/";
        // The load counter is global, so every test begins at zero finished loads.
        Config.COUNT_LOADS = 0;
    }

    @After
    public void tearDown() {
        Config.SITE_URL = BUNDLED_PAGE;
        // Reset because timedInterstitialRepeatsUntilDestroyed turns the flag on, and it would
        // otherwise carry over into later tests.
        Config.ACTIVE_SHOW_INTERSTITIAL_BY_TIMER = false;
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        web = shadowOf(MainActivity.myWebView);
        // Drains work posted during start-up, such as the ad load callbacks, before a test
        // inspects anything.
        ShadowLooper.idleMainLooper();
    }

    private void goOffline() {
        // With a null active network, NetworkUtils.isNetworkConnected returns false for the rest
        // of the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static int interstitialsShown() {
        // Counts every log entry under tag "Ads". InterstitialAd.show() logs one entry per call,
        // so the count equals the number of interstitials shown so far.
        return ShadowLog.getLogsForTag("Ads").size();
    }

    static void idleSeconds(int seconds) {
        // Moves the paused main looper's clock forward by whole seconds and runs every task that
        // falls due within that span.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void startInitsPushThenLoadsStartPageUnderTheSplash() {
        start();
        assertTrue(app instanceof OnesignalNotifications);
        // The id comes from OneSignal.idsAvailable, which creates a random UUID once and keeps it,
        // so any non-empty value passes.
        assertTrue(MainActivity.id_onesignal.length() > 0);
        assertTrue(activity.findViewById(R.id.webviewTarget) == MainActivity.myWebView);
        assertEquals(Config.SITE_URL, web.getLastLoadedUrl());
        // The splash is started as a separate activity on top, so it is the next started activity,
        // while the start page loads underneath.
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleSplashActivity.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void startOfflineLoadsNoConnectionPage() {
        goOffline();
        start();
        assertEquals(Config.URL_NO_CONNECTION_NETWORK, web.getLastLoadedUrl());
    }

    @Test
    public void splashClosesItself() {
        SimpleSplashActivity splash = Robolectric.buildActivity(SimpleSplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        // Advancing by exactly SPLASH_TIME_MS is enough: a task due at the new current time runs.
        ShadowLooper.idleMainLooper(SimpleSplashActivity.SPLASH_TIME_MS, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pageLoadShowsLoadingUntilFinished() {
        start();
        WebViewClient client = web.getWebViewClient();
        // The shadow WebView does no real loading, so the client callbacks are called by hand to
        // simulate a page lifecycle.
        client.onPageStarted(MainActivity.myWebView, Config.SITE_URL, null);
        assertEquals(View.VISIBLE, activity.loadingImage.getVisibility());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.set_loading_text_label), shadowOf(dialog).getMessage());

        client.onPageFinished(MainActivity.myWebView, Config.SITE_URL);
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, activity.loadingImage.getVisibility());
        // One finished load raises the global counter from 0 to 1.
        assertEquals(1, Config.COUNT_LOADS);
        // Two seconds pass with no interstitial shown, so a single load stays below the threshold.
        idleSeconds(2);
        assertEquals(0, interstitialsShown());
    }

    @Test
    public void seventhFinishedLoadShowsInterstitial() {
        start();
        // Starting from 6, the next finished load is the seventh. The counter drops back to 0 and
        // one interstitial shows within a second.
        Config.COUNT_LOADS = 6;
        web.getWebViewClient().onPageFinished(MainActivity.myWebView, Config.SITE_URL);
        assertEquals(0, Config.COUNT_LOADS);
        idleSeconds(1);
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void externalLinksOpenOutsideOthersStay() {
        start();
        // Takes the splash start off the queue, so later reads see only the activities that links
        // start.
        shadowOf(activity).getNextStartedActivity();
        WebViewClient client = web.getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(MainActivity.myWebView, "mailto:contato@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:contato@example.com", mail.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(MainActivity.myWebView, "https://example.com/doc?target=external"));
        // The target=external query is removed before the URL is handed to ACTION_VIEW.
        assertEquals("https://example.com/doc", shadowOf(activity).getNextStartedActivity().getDataString());

        // An ordinary https link returns false, which lets the WebView load it, and starts
        // nothing.
        assertFalse(client.shouldOverrideUrlLoading(MainActivity.myWebView, "https://example.com/page"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No app installed for the scheme: the link is still kept out of the WebView
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // The call still returns true, so the failure is absorbed rather than raised.
        assertTrue(client.shouldOverrideUrlLoading(MainActivity.myWebView, "whatsapp://send?text=oi"));
    }

    @Test
    public void pageErrorLoadsErrorPage() {
        start();
        // After any load error, the unknown-error page replaces the failed page in the WebView.
        web.getWebViewClient().onReceivedError(MainActivity.myWebView, -2, "net::ERR_NAME_NOT_RESOLVED", Config.SITE_URL);
        assertEquals(Config.URL_ERROR_UNKNOW, web.getLastLoadedUrl());
    }

    @Test
    public void downloadWithoutPermissionAsksForItFirst() {
        start();
        // The arguments are URL, user agent, content disposition, MIME type and content length.
        // Without the storage permission, the first step is a permission request.
        web.getDownloadListener().onDownloadStart(FILE_URL, "TestAgent", "", "application/pdf", 10);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No rationale dialog appears this time, because the package manager says no rationale is
        // needed.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        // A fresh activity is built after the rationale flag is set, so the same download call now
        // shows the rationale dialog before asking.
        start();
        web.getDownloadListener().onDownloadStart(FILE_URL, "TestAgent", "", "application/pdf", 10);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_request_download_msg), messageOf(rationale));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Only the positive button goes on to request the permission.
        click(rationale, DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Nothing is enqueued, because the permission was requested but never granted.
        assertEquals(0, shadowOf(downloadManager()).getRequestCount());
    }

    @Test
    public void downloadWithPermissionIsEnqueuedAndReportedWhenComplete() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        // The cookie stored for the file URL must travel with the download request as a "cookie"
        // header.
        CookieManager.getInstance().setCookie(FILE_URL, "session=42");
        web.getDownloadListener().onDownloadStart(FILE_URL, "TestAgent", "", "application/pdf", 10);

        ShadowDownloadManager downloads = shadowOf(downloadManager());
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(FILE_URL, request.getUri().toString());
        // The destination is the URL's last path segment inside the public Download folder.
        assertTrue(request.getDestination().toString().endsWith("/Download/report.pdf"));
        assertTrue(request.getRequestHeaders().contains(Pair.create("cookie", "session=42")));
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent")));
        assertEquals("Download iniciado!", ShadowToast.getTextOfLatestToast());

        // The completion broadcast leads to a toast and to the receiver unregistering itself, so
        // none remains registered.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        ShadowLooper.idleMainLooper();
        assertEquals("Download finalizado!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void cancelDownloadRemovesTheOngoingOne() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        web.getDownloadListener().onDownloadStart(FILE_URL, "TestAgent", "", "application/pdf", 10);
        // Cancelling removes the enqueued request, so the count returns to 0, and it also
        // unregisters the completion receiver.
        activity.cancelDownload();
        assertEquals(0, shadowOf(downloadManager()).getRequestCount());
        assertEquals("Download cancelado", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void refreshReloadsOrLeavesTheErrorPage() throws Exception {
        start();
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection; if the library renames that field, this lookup fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(activity.mySwipeRefreshLayout);

        // On the error page with no history behind it, refresh loads the start page instead of
        // reloading the error.
        MainActivity.myWebView.loadUrl(Config.URL_ERROR_UNKNOW);
        refresh.onRefresh();
        assertEquals(Config.SITE_URL, web.getLastLoadedUrl());

        // With a real page behind the error page, refresh goes back one step instead of loading
        // anything.
        web.pushEntryToHistory("https://example.com/news");
        web.pushEntryToHistory(Config.URL_ERROR_UNKNOW);
        refresh.onRefresh();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals("https://example.com/news", MainActivity.myWebView.getUrl());

        // On an ordinary page, refresh reloads that same URL.
        refresh.onRefresh();
        assertEquals("https://example.com/news", web.getLastLoadedUrl());

        goOffline();
        // While offline, refreshing the news page loads the no-connection page.
        refresh.onRefresh();
        assertEquals(Config.URL_NO_CONNECTION_NETWORK, web.getLastLoadedUrl());
    }

    @Test
    public void backGoesThroughHistoryThenAsksToExit() {
        start();
        web.pushEntryToHistory("https://example.com/");
        web.pushEntryToHistory("https://example.com/news");
        // With two entries in history, back steps back in the WebView rather than offering to
        // leave.
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());

        // After that step nothing is left behind, so the next back press shows the exit dialog.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_exit), messageOf(exit));
        // The negative button only closes the dialog and leaves the activity running.
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadedBannerShowsAtTheBottomUnderTheWebView() {
        start();
        assertEquals(View.VISIBLE, activity.linearLayoutAds.getVisibility());
        RelativeLayout.LayoutParams ads = (RelativeLayout.LayoutParams) activity.linearLayoutAds.getLayoutParams();
        // getRules() is indexed by rule verb: ALIGN_PARENT_BOTTOM holds TRUE when that rule is
        // set, and ABOVE holds the anchor view's id.
        assertEquals(RelativeLayout.TRUE, ads.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        RelativeLayout.LayoutParams page = (RelativeLayout.LayoutParams) activity.findViewById(R.id.LinearLayoutWebview).getLayoutParams();
        assertEquals(R.id.linearLayoutAds, page.getRules()[RelativeLayout.ABOVE]);
    }

    @Test
    public void timedInterstitialRepeatsUntilDestroyed() {
        // Turned on before start() so that the timer is set up when the activity is created.
        Config.ACTIVE_SHOW_INTERSTITIAL_BY_TIMER = true;
        start();
        // Loads counted so far are cleared when the timed interstitial fires, as the second
        // assertion below checks.
        Config.COUNT_LOADS = 3;
        // One second past the configured period ensures the first timed show has already run.
        idleSeconds(Config.QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB + 1);
        assertEquals(1, interstitialsShown());
        assertEquals(0, Config.COUNT_LOADS);

        // Destroying the activity must stop the repeating timer: two more periods pass with no
        // further show.
        controller.pause().stop().destroy();
        idleSeconds(2 * Config.QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB);
        assertEquals(1, interstitialsShown());
        // Duration.ZERO here means nothing is left queued on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void clearCacheClearsWebViewCacheAndDatabases() throws Exception {
        start();
        // Creates a database file so that clearCache has something to delete.
        activity.getDatabasePath("webview.db").getParentFile().mkdirs();
        assertTrue(activity.getDatabasePath("webview.db").createNewFile());
        activity.clearCache();
        assertTrue(web.wasClearCacheCalled());
        assertFalse(activity.getDatabasePath("webview.db").exists());
    }

    private DownloadManager downloadManager() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    static void click(android.app.Dialog dialog, int which) {
        // Dialogs come from both the support and framework AlertDialog classes, which share no
        // getButton method, so the cast is chosen by type; any other Dialog type throws
        // ClassCastException.
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Button handlers may post work, so the looper is drained before the caller makes
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    static String messageOf(android.app.Dialog dialog) {
        // Both AlertDialog kinds put their message text in a view with id android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
