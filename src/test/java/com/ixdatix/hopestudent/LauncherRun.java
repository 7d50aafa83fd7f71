/*
 * Walks the app from its launcher activity one screen at a time, the way a user would, and prints
 * each screen it reaches. Each started intent is built into an activity. The login screen gets a
 * mobile number and is submitted, and the verify screen is confirmed. next() then polls for the
 * following intent. The walk ends at the home screen after printing its tab titles, or, when a
 * screen starts nothing in time, with the latest toast as the reason.
 */
package com.ixdatix.hopestudent;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.acitvity.LoginActivity;
import com.ixdatix.hopestudent.acitvity.VerifyMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's launcher activity against the server at WebServices.URL (the README's stand-in), allows
 * storage, signs in with -Dmobile and prints each screen it reaches; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted first, so the splash does not stop at its permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.ed_mobile)).setText(System.getProperty("mobile", "9876543210"));
                screen.findViewById(R.id.btn_login).performClick();
            } else if (screen instanceof VerifyMobileActivity) {
                screen.findViewById(R.id.btn_ok).performClick();
            } else if (screen instanceof HomeActivity) {
                TabLayout tabs = screen.findViewById(R.id.tabLayout);
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    System.out.println("  tab: " + tabs.getTabAt(i).getText().toString().trim());
                }
                // The home screen is the end of the walk.
                return;
            }
            next = next(screen);
        }
        // Prints null if no toast was shown.
        System.out.println("Stopped: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls up to 500 times; each round advances the main looper by 100 ms of virtual time and
     * sleeps 20 ms of real time, so the limit is about 50 virtual seconds or 10 real seconds. The
     * real sleep gives work outside the main looper time to post its result.
     */
    private static Intent next(Activity screen) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }
}
