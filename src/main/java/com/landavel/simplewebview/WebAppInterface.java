/*
 * Serves as a bridge whose @JavascriptInterface methods let page JavaScript, including the scripts
 * OnesignalNotifications injects, act on the host activity. Page scripts can switch to immersive
 * fullscreen, show notification dialogs and schedule an AdMob interstitial after a delay. Every
 * method casts the stored context to MainActivity, so the instance must be created with that
 * activity. Calls from JavaScript arrive on a WebView background thread, so the dialog and ad
 * methods move their work onto the UI thread with runOnUiThread. The WebView reference is used
 * only to navigate when the user accepts a notification link.
 */
package com.landavel.simplewebview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.landavel.simplewebview.activities.MainActivity;

public class WebAppInterface {
    /**
     * Also supplies the dialogs, string resources and ad objects below.
     */
    private Context mContext;
    private WebView mWebview;

    public WebAppInterface(Context c, WebView wv) {
        mContext = c;
        mWebview = wv;
    }

    //Full Screen - Immersive Mode
    @android.webkit.JavascriptInterface
    public void activeFullScreenJS() {
        // The version check is needed because SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API
        // 19 (KitKat).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((MainActivity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    //Notification Onesignal Alert Dialog Action before redirect
    @android.webkit.JavascriptInterface
    public void notificationOnesignalOpenUrlJS(final String title, final String body, final String url_notification) {
        ((MainActivity) mContext).runOnUiThread(new Runnable() {
            // Dialogs must be built and shown on the UI thread, not the JavaScript bridge thread
            // that invoked this method.
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(title);
                builder.setMessage(body);
                // Back and outside taps cannot dismiss the dialog, so the user must pick one of
                // the two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.btn_label_notification_received_open_link, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Loads the notification's launch URL in this same WebView, replacing the
                        // current page.
                        mWebview.loadUrl(url_notification);
                    }
                });
                builder.setNegativeButton(R.string.btn_label_notification_received_ignore_link, new DialogInterface.OnClickListener() {
                    // The dialog simply closes and the current page stays loaded.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });
    }

    //Notification Onesignal Alert Dialog Action
    @android.webkit.JavascriptInterface
    public void alertDataJS(final String title, final String body) {
        ((MainActivity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(title);
                builder.setMessage(body);
                // Only the single close button can dismiss this dialog.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.btn_label_notification_received_close_notification, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                builder.show();
            }
        });
    }

    //Advanced Notification For Delay time Admob Intersticial
    @android.webkit.JavascriptInterface
    public void setDelayInterstitialJS(final String delay_intersticial) {
        ((MainActivity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // Starting at 0 means any unparsable value ends up skipping the ad.
                int delay_second = 0;
                try {
                    // "5" parses to 5; "5s", " 5" or null throw NumberFormatException and leave 0.
                    delay_second = Integer.parseInt(delay_intersticial);
                } catch (NumberFormatException e) {
                    // Not a number of seconds: no interstitial
                }
                // Zero and negative delays schedule nothing.
                if (delay_second > 0) {
                    // For example, 5 seconds gives 5000 ms; values above 2147483 seconds wrap
                    // around the int range.
                    int delay_millisecond = delay_second * 1000;

                    // Created on the UI thread, so the Handler is bound to the main looper and the
                    // delayed block runs there.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each scheduled call builds its own ad object, and no pending post is
                            // ever cancelled, so repeated calls queue repeated ads.
                            AdRequest adRequest = new AdRequest.Builder().build();
                            final InterstitialAd mInterstitial = new InterstitialAd(mContext);
                            mInterstitial.setAdUnitId(mContext.getResources().getString(R.string.interstitial_ad_unit_id));
                            mInterstitial.loadAd(adRequest);
                            mInterstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    // The ad is shown only from the load callback, never right
                                    // after loadAd returns.
                                    if (mInterstitial.isLoaded()) {
                                        mInterstitial.show();
                                    }
                                }

                                public void onAdFail() {
                                    if (mInterstitial.isLoaded()) {
                                        mInterstitial.show();
                                    }
                                }

                            });
                        }
                    }, delay_millisecond);
                }
            }
        });
    }

}
