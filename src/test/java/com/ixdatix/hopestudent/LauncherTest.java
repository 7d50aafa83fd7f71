/*
 * Exercises the splash screen that the launcher intent opens. It covers the storage permission
 * request and, once past it, where a saved session leads. launch() resolves the launcher activity
 * through the package manager, and opened() advances the main looper three virtual seconds before
 * reading the intent the splash started. A saved session is checked with the server. A known user
 * gets the stored name and city refreshed and goes home, an unknown user is logged out and sent to
 * login, and an unreachable server still leads home with the old data and a toast.
 */
package com.ixdatix.hopestudent;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.acitvity.LoginActivity;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Order matters: assertArrayEquals compares this array with what the splash requests, element
     * by element.
     */
    private final String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Activity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    private String opened(Activity splash) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void launcherAsksForStorageThenOpensLoginWithoutSession() throws Exception {
        shadowOf(app).denyPermissions(storage);
        Activity splash = launch();
        assertArrayEquals(storage, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Discards any intent started so far, so the null check below covers only the wait.
        shadowOf(splash).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While the permission is pending, three seconds pass without any screen being opened.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(app).grantPermissions(storage);
        // Request code 1 with both permissions granted lets the splash continue to login.
        splash.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginActivity.class.getName(), opened(splash));
    }

    @Test
    public void deniedStorageClosesTheSplash() throws Exception {
        shadowOf(app).denyPermissions(storage);
        Activity splash = launch();
        splash.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedSessionIsRecheckedAndOpensHome() throws Exception {
        LoginPreferences prefs = new LoginPreferences(app);
        // User id "2" with a stale name; the server's record must replace the name and city.
        prefs.createUserLoginSession("9876543211", "Old Name", null, "2", null, "", "", "", 1, "0");
        assertEquals(HomeActivity.class.getName(), opened(launch()));
        assertEquals("Meera Shah", prefs.getName());
        assertEquals("Ahmedabad", prefs.getCity());
    }

    @Test
    public void savedSessionTheServerNoLongerKnowsIsLoggedOut() throws Exception {
        LoginPreferences prefs = new LoginPreferences(app);
        // User id "99" is not in the store, so the session must be cleared.
        prefs.createUserLoginSession("9000000000", "Gone", null, "99", null, "", "", "", 1, "0");
        Activity splash = launch();
        assertEquals(LoginActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());
        assertFalse(prefs.isUserLoggedIn());
        assertEquals("", prefs.getUserId());
    }

    @Test
    public void savedSessionOpensHomeWhenTheServerCannotBeReached() throws Exception {
        LoginPreferences prefs = new LoginPreferences(app);
        prefs.createUserLoginSession("9876543211", "Old Name", null, "2", null, "", "", "", 1, "0");
        // With the server down the session is kept as saved, so the name stays "Old Name".
        server.stop();
        Activity splash = launch();
        assertEquals(HomeActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());
        assertEquals(app.getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals("Old Name", prefs.getName());
    }
}
