/*
 * Drives a full launch and makes no assertions. It resolves the launcher class from the package
 * manager's launch intent, builds that activity through its whole start-up sequence, and drains
 * the main looper so that posted work runs. It then prints the application class,
 * MainActivity.id_onesignal, the last URL loaded into MainActivity.myWebView, the first activity
 * started over the launcher, whether the ad bar is visible, and the text of any open dialog.
 * MainActivity's static fields are read only after the launch, so they reflect this run.
 */
package com.landavel.simplewebview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landavel.simplewebview.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app on Robolectric, its host here, as Android does: the Application from the
 * manifest, then the launcher activity by its launch intent. Prints what the screen holds.
 * Not part of the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The unchecked cast assumes the launcher class is an Activity. If the manifest declares
        // no launcher, launch is null and this line throws.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in that order, as a real
        // launch does.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks queued during start-up, such as the ad load callbacks posted to the main
        // looper, before any state is read.
        ShadowLooper.idleMainLooper();

        System.out.println("Application: " + app.getClass().getName() + ", push player id " + MainActivity.id_onesignal);
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Page loaded: " + shadowOf(MainActivity.myWebView).getLastLoadedUrl());
        // Only the first activity started from the launcher is read; if there is none, the line
        // prints "nothing".
        Intent over = shadowOf(activity).getNextStartedActivity();
        System.out.println("Started over it: " + (over == null ? "nothing" : over.getComponent().getClassName()));
        boolean adBar = activity.findViewById(R.id.linearLayoutAds).getVisibility() == View.VISIBLE;
        System.out.println("Ad bar: " + (adBar ? "shown" : "hidden"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Depth-first walk that prints the text of each TextView currently shown. A TextView is not a
     * ViewGroup, so one that is hidden is skipped, and its children, if any, are never visited.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
