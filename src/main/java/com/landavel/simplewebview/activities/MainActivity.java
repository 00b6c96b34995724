/*
 * Hosts a WebView that shows a configured site and adds pull-to-refresh, a progress dialog during
 * page loads, file downloads through the system DownloadManager, and AdMob banner and interstitial
 * ads around it. onCreate sets up the WebView and chooses the first page from the launch extras or
 * from network state. It then installs a WebViewClient that sends external schemes to other apps
 * and starts the repeating fullscreen and interstitial timers. Interstitials all go through
 * setDelayIntersticial, which is reached from a timer, from the page-load counter in
 * Config.COUNT_LOADS, or from a delay in the launch extras. startDownload registers the completion
 * receiver before it enqueues a download, and clearDownloadingState unregisters it, so those two
 * calls stay paired.
 */
package com.landavel.simplewebview.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.landavel.simplewebview.NetworkUtils;
import com.landavel.simplewebview.R;
import com.landavel.simplewebview.WebAppInterface;
import com.landavel.simplewebview.settings.Config;

import java.util.Objects;

/**
 * The WebView lives in a static field, and every onCreate assigns it again from the freshly
 * inflated layout.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code sent with the storage permission request in checkPermission.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    public static String id_onesignal;
    @SuppressLint("StaticFieldLeak")
    public static WebView myWebView;
    AdView adView;
    ProgressBar loadingImage;
    SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Null means no progress dialog is open. mostrarDialog creates a dialog only while this is
     * null, and esconderDialog dismisses it and resets it, so at most one dialog is open at a
     * time.
     */
    ProgressDialog progressDialog = null;
    LinearLayout linearLayoutAds;
    /**
     * Runs the timed interstitial loop; onDestroy removes loadMyInterstitial from this handler.
     */
    Handler myNewHandle = new Handler();
    private InterstitialAd interstitial;
    private DownloadManager mDownloadManger;
    /**
     * Id of the DownloadManager job being tracked, or null if there is none. While it is non-null,
     * the completion receiver is registered.
     */
    private Long mOnGoingDownload;

    /**
     * Registered for ACTION_DOWNLOAD_COMPLETE in startDownload, so it only hears completions while
     * a download is tracked.
     */
    BroadcastReceiver mDownloadCompleteListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Unregisters itself and forgets the id first, so the next startDownload can register
            // it again. If the extra is missing, the id read below defaults to 0.
            clearDownloadingState();
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            mDownloadManger.getUriForDownloadedFile(downloadId);

            Toast.makeText(context, "Download finalizado!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Self-rescheduling timer. Each run asks for an interstitial one second later and posts itself
     * again after QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB seconds. For example, with a value of 60,
     * requests start at about 61 s, 121 s, and so on.
     */
    private final Runnable loadMyInterstitial = new Runnable() {
        @Override
        public void run() {
            try {

                setDelayIntersticial(1);
                // Resets the page-load counter so the counter trigger does not fire a second
                // interstitial right after this one.
                Config.COUNT_LOADS = 0;

                // Re-posting keeps the loop alive until onDestroy removes the callback.
                myNewHandle.postDelayed(this, Config.QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB * 1000);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_main);
        // Fetched once here because startDownload, cancelDownload and the receiver all use it.
        mDownloadManger = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        mySwipeRefreshLayout = findViewById(R.id.swipeContainer);
        loadingImage = findViewById(R.id.loadingImage);
        MobileAds.initialize(this, getString(R.string.start_ad_unit_id));
        //Manage application cookies
        CookieManager.getInstance().setAcceptCookie(true);
        //Identify adds layout
        linearLayoutAds = findViewById(R.id.linearLayoutAds);
        // The banner area stays hidden until the AdListener in initAdsBanner reports a loaded ad.
        linearLayoutAds.setVisibility(View.GONE);
        myWebView = findViewById(R.id.webviewTarget);

        WebSettings myWebSettings = myWebView.getSettings();
        myWebSettings.setLoadWithOverviewMode(true);
        // JavaScript is required for page scripts to reach the "Android" interface added near the
        // end of onCreate.
        myWebSettings.setJavaScriptEnabled(true);
        myWebSettings.setAppCacheEnabled(false);
        myWebSettings.setDatabaseEnabled(true);
        myWebSettings.setDomStorageEnabled(true);
        myWebSettings.setUseWideViewPort(true);
        myWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Lets page scripts open windows without a user gesture.
        myWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //Ativar os mapas
        myWebSettings.setGeolocationEnabled(true);
        // Geolocation permission data is stored under the app's private files directory.
        myWebSettings.setGeolocationDatabasePath(getFilesDir().getPath() );
        myWebSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        myWebSettings.setAllowFileAccess(true);
        myWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        myWebView.setFocusable(true);
        myWebView.setFocusableInTouchMode(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //Força buscar os dados online.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Hardware layers are used from KitKat on; older versions fall back to software rendering.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
             myWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        else
            myWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        myWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });

        //Download support
        myWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
                // From API 23 on, the storage permission is checked at runtime. If it is not yet
                // granted, checkPermission asks for it and returns false, and this download is not
                // started here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (checkPermission()){
                        startDownload(url, userAgent, mimetype);
                    }
                }else{
                    startDownload(url, userAgent, mimetype);
                }
            }
        });


        /**
         * Verifica se recebeu os parametros pela notificacao
         */
        Bundle extras = getIntent().getExtras();
        // Extras present means the launch carried notification data, and the splash screen is
        // skipped. Without extras, the splash opens and the site or the offline page loads.
        if (extras != null) {
            final String title = extras.getString("title");
            final String body = extras.getString("body");
            // Interstitial delay in seconds, sent as a string.
            String delay = extras.getString(Config.ADMOB_DELAY_TAG);
            final String url_notification = extras.getString(Config.ADMOB_URL_NOTIFICATION_TAG);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A missing or empty delay schedules nothing. "5" shows an interstitial about 5 s
                // after loading completes. "0" or a negative number parses fine but is ignored by
                // setDelayIntersticial, and non-numeric text is caught below.
                if(delay!=null && !delay.equals("")) {
                    try {
                        setDelayIntersticial(Integer.parseInt(delay));
                    } catch (NumberFormatException e) {
                        // Not a number of seconds: no interstitial
                    }
                }
                // A non-empty URL extra gets an open/ignore dialog. An empty one loads the home
                // site at once when online.
                if(url_notification != null) {
                    if(!url_notification.equals("")){
                        AlertDialog notificationDialog = new AlertDialog.Builder(MainActivity.this)
                                .setCancelable(false)
                                .setTitle(title)
                                .setIcon(R.drawable.ic_launcher)
                                .setMessage(body)
                                .setPositiveButton(getString(R.string.btn_label_notification_received_open_link), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Only http or https URLs are loaded directly, with the
                                        // scheme compared case-insensitively. A mailto: link, for
                                        // example, falls back to SITE_URL when the device is
                                        // online.
                                        if (isWebUrl(url_notification)) {
                                            myWebView.loadUrl(url_notification);
                                        } else if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
                                            myWebView.loadUrl(Config.SITE_URL);
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.btn_label_notification_received_ignore_link), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
                                            myWebView.loadUrl(Config.SITE_URL);
                                        }
                                    }
                                }).create();
                        notificationDialog.show();
                    } else if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
                        myWebView.loadUrl(Config.SITE_URL);
                    }
                } else {
                    // With no URL extra, Objects.equals is false for a null body, so both null and
                    // non-empty bodies enter this branch. Only a non-null body shows the info
                    // dialog, and the site loads either way without waiting for the dialog.
                    if (!Objects.equals(body, "")) {
                        if (body != null) {


                            // This dialog only informs; its Close button does no more than dismiss
                            // it.
                            AlertDialog notificationDialog = new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setTitle(title)
                                    .setIcon(R.drawable.ic_launcher)
                                    .setMessage(body)
                                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {


                                        }
                                    })
                                    .create();
                            notificationDialog.show();
                        }

                        if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
                            myWebView.loadUrl(Config.SITE_URL);
                        }
                    } else if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
                        myWebView.loadUrl(Config.SITE_URL);
                    }
                    }
                }
        } else {
            //Open the SplashScreen
            startActivity(new Intent(MainActivity.this, SimpleSplashActivity.class));

            // Offline starts show the no-connection page instead of the site.
            if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
                myWebView.loadUrl(Config.SITE_URL);
            } else {
                myWebView.loadUrl(Config.URL_NO_CONNECTION_NETWORK);
            }
        }


        myWebView.setWebViewClient(new WebViewClient() {

            // String-based overload used by older platform versions; both overloads share
            // handleUri.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Request-based overload, available from API 24.
                return handleUri(request.getUrl().toString());
            }

            // External schemes and marked links are opened outside the WebView
            boolean handleUri(final String url) {
                // Matches substrings anywhere in the URL, so an https page whose path contains
                // "youtube" also leaves the WebView. The "?target=external" marker is stripped
                // before hand-off, so the other app receives the address without it.
                if (url.contains("market://") || url.contains("mailto:") || url.contains("play.google") || url.contains("tel:") || url.contains("vid:") || url.contains("youtube") || url.contains("sms:") || url.contains("whatsapp:") || url.contains("fb-messenger:") || url.contains("?target=external")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("?target=external", ""))));
                    } catch (ActivityNotFoundException e) {
                        // No app handles this link: it still stays out of the WebView
                    }
                    // Returning true stops the WebView from loading the URL itself, even when no
                    // app could open it.
                    return true;
                }


                // False lets the WebView load the page normally.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Any error this callback reports replaces the page with the configured error
                // page.
                myWebView.loadUrl(Config.URL_ERROR_UNKNOW);
                Log.e("Error", "Error code " + errorCode + "Description: " + description);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                //Dont let the refresh layout
                loadingImage.setVisibility(View.INVISIBLE);
                mySwipeRefreshLayout.setRefreshing(false);
                mySwipeRefreshLayout.setEnabled(false);
                // loading just show the progress dialog.
                mySwipeRefreshLayout.setEnabled(false);
                mySwipeRefreshLayout.setRefreshing(false);
                // Net effect when a load starts: swipe refresh is stopped and disabled, the
                // loading image is visible, and a cancelable progress dialog opens unless one is
                // already open.
                loadingImage.setVisibility(View.VISIBLE);

                mostrarDialog(getString(R.string.set_loading_text_label), "yes");
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Page loads are counted only when Config.ACTIVE_COUNT_LOADS is on.
                if (Config.ACTIVE_COUNT_LOADS) {
                    check_count_loads();
                }

                // Closes the dialog opened in onPageStarted and hides the loading image; swipe
                // refresh stays disabled.
                esconderDialog();
                mySwipeRefreshLayout.setEnabled(false);
                loadingImage.setVisibility(View.INVISIBLE);



            }

        });


        //Refresh functionality
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {

                        //faz a verificacao da conexao local e recarrega a tela..
                        if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
                            // Reloads the current page. If the URL is null or is an error or
                            // offline page, it goes back in history, or home if there is no
                            // history, rather than reloading that page.
                            String actualyUrl = myWebView.getUrl();

                            if (actualyUrl == null || actualyUrl.contains("/errourl/") || actualyUrl.contains("/offline/")) {
                                if (myWebView.canGoBack()) {
                                    myWebView.goBack();
                                } else {
                                    myWebView.loadUrl(Config.SITE_URL);
                                }
                            } else {
                                myWebView.loadUrl(actualyUrl);
                            }
                        } else {
                            // Without a network, refresh always leads to the no-connection page.
                            myWebView.loadUrl(Config.URL_NO_CONNECTION_NETWORK);
                        }
                    }
                }
        );

        //Dependencies for JS
        myWebView.addJavascriptInterface(new WebAppInterface(this, myWebView), "Android");
        initAdsBanner();
        // Reapplies fullscreen every 500 ms. The isDestroyed check ends the loop once the activity
        // is gone, because no further post happens.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                if (isDestroyed()) {
                    return;
                }

                activeFullScreen();
                handler.postDelayed(this, 500);
            }
        });

        if (Config.ACTIVE_SHOW_INTERSTITIAL_BY_TIMER) {
            // The first timed interstitial comes after one full interval; loadMyInterstitial then
            // keeps the same period.
            myNewHandle.postDelayed(loadMyInterstitial, Config.QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB * 1000);
        }
    }

    private static boolean isWebUrl(String url) {
        // A string without a scheme gives null here, which matches neither comparison, so it is
        // not treated as a web URL.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void check_count_loads() {
        // Counts finished page loads. With MAX_COUNT_LOADS at 3, for example, the third load asks
        // for an interstitial one second later and resets the count to 0.
        Config.COUNT_LOADS++;

        Log.e("teste", String.valueOf(Config.COUNT_LOADS));
        Log.e("teste", String.valueOf(Config.COUNT_LOADS));
        if (Config.COUNT_LOADS >= Config.MAX_COUNT_LOADS) {
            setDelayIntersticial(1);
            Config.COUNT_LOADS = 0;
        }
    }

    /**
     * Acts only while a download is tracked: it removes the job from DownloadManager and undoes
     * the receiver registration.
     */
    protected void cancelDownload() {
        if (mOnGoingDownload != null) {
            mDownloadManger.remove(mOnGoingDownload);
            clearDownloadingState();
            Toast.makeText(this, "Download cancelado", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Undoes the registerReceiver call made in startDownload and forgets the tracked id.
     */
    protected void clearDownloadingState() {
        unregisterReceiver(mDownloadCompleteListener);
        mOnGoingDownload = null;
    }


    /**
     * Downloads through the system DownloadManager into the public Downloads folder, showing a
     * notification while the download runs and after it completes.
     */
    protected void startDownload(String url, final String user, final String mime) {
        final Uri uri = Uri.parse(url);

        // The file name is the last path segment, so the query is ignored;
        // ".../files/report.pdf?x=1" is saved as report.pdf.
        final String filename= uri.getLastPathSegment();

        // The WebView's cookies and user agent are forwarded so the download request carries the
        // same session as the page.
        final String cookies= CookieManager.getInstance().getCookie(url);

        DownloadManager.Request req = new DownloadManager.Request(uri);
        req.setMimeType(mime).addRequestHeader("cookie", cookies).addRequestHeader("User-Agent", user).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        req.allowScanningByMediaScanner();
        // Creates the public Downloads folder if it does not exist yet.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // Registered before enqueue so the receiver is already listening when the download
        // finishes.
        registerReceiver(mDownloadCompleteListener, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Only one id is tracked; a newer download overwrites the previous one.
        mOnGoingDownload = mDownloadManger.enqueue(req);
        Toast.makeText(this, "Download iniciado!", Toast.LENGTH_SHORT).show();
    }

    //Show custom dialog to wait some time
    private void mostrarDialog(String msg, String cancelable) {
        // If a dialog is already open, the call is ignored, including its message. Values other
        // than "yes" and "no" leave ProgressDialog's default cancelability.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            if (cancelable.equals("no")) {
                progressDialog.setCancelable(false);
            } else if (cancelable.equals("yes")) {
                progressDialog.setCancelable(true);

            }
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    //Close custom dialog
    private void esconderDialog() {
        // Does nothing when no dialog is open. Resetting to null lets the next mostrarDialog
        // create a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {

        // Back moves through WebView history first; only at the start of history does it ask
        // before closing the activity.
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(R.string.dialog_exit)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }


    /**
     * Pins the ad container to the top or bottom of the RelativeLayout and places the WebView
     * container below or above it. Any other value changes nothing.
     */
    private void adjustBanner(String position) {

        if (position.equals("top")) {
            LinearLayout linearLayoutAds = findViewById(R.id.linearLayoutAds);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayoutAds.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            linearLayoutAds.setLayoutParams(params);

            LinearLayout webViewLinearLayout = findViewById(R.id.LinearLayoutWebview);

            RelativeLayout.LayoutParams paramsWebview = (RelativeLayout.LayoutParams) webViewLinearLayout.getLayoutParams();
            paramsWebview.addRule(RelativeLayout.BELOW, R.id.linearLayoutAds);
            webViewLinearLayout.setLayoutParams(paramsWebview);


        } else if (position.equals("bottom")) {
            LinearLayout linearLayoutAds = findViewById(R.id.linearLayoutAds);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayoutAds.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            linearLayoutAds.setLayoutParams(params);
            LinearLayout webViewLinearLayout = findViewById(R.id.LinearLayoutWebview);

            RelativeLayout.LayoutParams paramsWebview = (RelativeLayout.LayoutParams) webViewLinearLayout.getLayoutParams();
            paramsWebview.addRule(RelativeLayout.ABOVE, R.id.linearLayoutAds);
            webViewLinearLayout.setLayoutParams(paramsWebview);
        }
    }


    private void initAdsBanner() {
        // The banner area becomes visible and is docked at the bottom only after the ad has
        // loaded.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                linearLayoutAds.setVisibility(View.VISIBLE);
                adjustBanner("bottom");
            }
        });
    }

    /**
     * After the given number of seconds, builds a new InterstitialAd, loads it, and shows it as
     * soon as it loads. For example, 1 means a request after 1000 ms. Values of zero or less do
     * nothing, and each call replaces the interstitial field.
     */
    public void setDelayIntersticial(final int seconds) {
        if (seconds > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial = new InterstitialAd(MainActivity.this);
                    interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                    interstitial.loadAd(adRequest);
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                            }
                        }
                    });
                }
            }, seconds * 1000);

        }
    }

    public void activeFullScreen()

    {
        // Fullscreen runs through a new WebAppInterface each call and only when
        // Config.ACTIVE_FULLSCREEN is on.
        if (Config.ACTIVE_FULLSCREEN) {
            new WebAppInterface(this, myWebView).activeFullScreenJS();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, reapplies fullscreen right away
        // instead of waiting for the 500 ms loop.
        if (hasFocus) {
            activeFullScreen();
        }
    }

    public void clearCache() {
        // The true argument also clears disk-cached files; the two database files named below are
        // deleted as well.
        myWebView.clearCache(true);
        this.deleteDatabase("webview.db");
        this.deleteDatabase("webviewCache.db");
        myWebView.clearCache(false);

    }

    /**
     * Returns true only when the download may proceed now. On API 23 and above without the
     * permission, it returns false after either showing a rationale dialog, where the request is
     * sent only if the user taps yes, or asking directly.
     */
    public boolean checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(getString(R.string.permission_request_title));
                    alertBuilder.setMessage(getString(R.string.permission_request_download_msg));
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    });
                    android.support.v7.app.AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {

                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the interstitial timer and releases the download receiver. A tracked download is
        // not removed and continues in DownloadManager.
        super.onDestroy();

        //Removendo o handle das mensagens
        myNewHandle.removeCallbacks(loadMyInterstitial);
        if (mOnGoingDownload != null) {
            clearDownloadingState();
        }
    }
}
