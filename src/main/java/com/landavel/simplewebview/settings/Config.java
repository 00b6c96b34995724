package com.landavel.simplewebview.settings;

import android.app.Application;

// * INICIO| Configurações Visuais | *
public class Config extends Application {

    // Default True - Loading in Progress Dialog
    public static final boolean ACTIVE_LOADING_TEXT_DIALOG = true;

    // Default True - Lateral Loading Bar
    public static final boolean ACTIVE_LOADING_IMAGE = true;

    // Default False - Swipe to Reload
    public static final boolean ACTIVE_RELOADING_SWIPE = false;

    // Default True - Allow WebView to Download
    public static final boolean ACTIVE_DOWNLOADS_IN_WEBVIEW = true;

    // Default True - Allow WebView To Start JavaScript.
    public static final boolean ACTIVE_JAVASCRIPT_WEBVIEW = true;

    // Default True - Active Splash Screen.
    public static final boolean SHOW_SPLASH_SCREEN = true;

    // Default value is bottom
    public static final String BANNER_POSITION = "bottom";

    // FullScreen Screen Mode?.
    public static final boolean ACTIVE_FULLSCREEN = false;
    // - END - //

    // * INICIO| Configurações do Site | *
    // Start page loaded in the WebView.
    public static String SITE_URL = "file:///android_asset/offline/index.html";
    // - END - //

    // * INICIO| Configurações Pŕe Defindas - Não Editar | *
    public static String ADMOB_DELAY_TAG = "admobDelay"; //You should not modify this information.
    /**
     * Plain mutable statics, not constants: any class may reassign them at run time, and the new
     * value is shared across the whole process until it ends.
     */
    public static String ADMOB_URL_NOTIFICATION_TAG = "url_notification"; // Show Url_notification
    /**
     * Both error pages point at the same bundled offline page as SITE_URL, so unknown errors, lost
     * connection and the start page all render one file unless these are changed.
     */
    public static String URL_ERROR_UNKNOW = "file:///android_asset/offline/index.html"; //Show Offline Error Unknown
    public static  String URL_NO_CONNECTION_NETWORK = "file:///android_asset/offline/index.html"; //Show Offline Error no Network Connection
    // - END - //

    // * INICIO| Configurações Banner ADMOB  | *
    // -> Default True - Show Banner Webview ADMOB ads.
    public static final boolean SHOW_BANNER_ADMOB = true;
    // - END - //


    // * INICIO| Configurações Interstitial ADMOB  | *
    // -> Default True - Show Interstitial ADMOB ads.
    public static final boolean SHOW_INTERSTITIAL_ADMOB = true; // set true or false

    // -> Show Interstitials ADMOB on a timer
    public static boolean ACTIVE_SHOW_INTERSTITIAL_BY_TIMER = false;

    // -> Seconds between timed ADMOB interstitials (120 seconds)
    public static int QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB = 120;

    // -> Count page loads to trigger ads
    public static boolean ACTIVE_COUNT_LOADS = true;

    // -> Page loads counted so far
    public static   int COUNT_LOADS = 0;

    // -> Don't change this value
    public static final int MAX_COUNT_LOADS = 7;
    // - END - //

    public Config(){ super(); }

}
