/*
 * Shows the launcher icon as a full-screen image, then finishes itself after a fixed delay so that
 * the activity beneath it is shown again.
 */
package com.landavel.simplewebview.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.landavel.simplewebview.R;

//Splash screen shown over MainActivity, closed after a short delay
public class SimpleSplashActivity extends Activity {

    /**
     * Delay in milliseconds before finish() runs: 2000 gives two seconds. Tests advance the looper
     * by this same value.
     */
    public static final int SPLASH_TIME_MS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setImageResource(R.drawable.ic_launcher);
        setContentView(splash);

        // A Handler built with no argument uses the calling thread's looper; onCreate runs on the
        // main thread, so finish() is posted there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SPLASH_TIME_MS);
    }
}
