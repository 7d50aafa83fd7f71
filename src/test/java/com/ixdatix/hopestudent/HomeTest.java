/*
 * Exercises the home screen: the order of its tab titles, logout, the back key, and the version
 * check made on opening. confirm() asserts that the latest dialog is showing and returns it, so
 * each call must come right after the tap that opens a dialog. The version tests change server
 * settings or store data before the home screen opens. The check must then either show an update
 * dialog that leads to the store listing, or refresh the saved session silently.
 */
package com.ixdatix.hopestudent;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.acitvity.LoginActivity;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    private static Dialog confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void homeHasItsTabs() throws Exception {
        HomeActivity home = home("9876543210");
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString().trim());
        }
        // Titles are trimmed because tab texts may carry surrounding whitespace.
        assertEquals(Arrays.asList("Wall Post", "Activity", "Hope", "Comity", "Suraksha Setu", "Group", "College"), titles);
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndOpensLogin() throws Exception {
        HomeActivity home = home("9876543210");
        home.findViewById(R.id.iv_logout).performClick();
        // Cancel must leave the session in place.
        confirm().findViewById(R.id.tvDialogCancel).performClick();
        assertTrue(new LoginPreferences(home).isUserLoggedIn());

        home.findViewById(R.id.iv_logout).performClick();
        confirm().findViewById(R.id.tvDialogok).performClick();
        assertTrue(home.isFinishing());
        assertFalse(new LoginPreferences(home).isUserLoggedIn());
        // After logout the stored user id is the empty string.
        assertEquals("", new LoginPreferences(home).getUserId());
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void backGoesToTheFirstTabThenAsksBeforeExit() throws Exception {
        HomeActivity home = home("9876543210");
        ViewPager pager = home.findViewById(R.id.viewPager);
        // From any tab other than the first, back returns to tab 0 and keeps the screen open.
        pager.setCurrentItem(3);
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());

        // A second back on tab 0 asks before finishing.
        home.onBackPressed();
        confirm().findViewById(R.id.tvDialogok).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void otherServerVersionShowsTheUpdateDialog() throws Exception {
        // A server version that differs from the app's triggers the update dialog.
        server.settings.setProperty("app_version", "2.0");
        HomeActivity home = home("9876543210");
        // The check replies asynchronously, so the test waits for a showing AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        confirm().findViewById(R.id.tvOk).performClick();
        Intent store = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // OK opens the store listing for this package through a market URI.
        assertEquals("market://details?id=com.ixdatix.hopestudent", store.getDataString());
    }

    @Test
    public void sameServerVersionRefreshesTheSessionWithoutDialog() throws Exception {
        // The city is changed after sign-in, so only the refresh done by the home screen can bring
        // "Surat" into the saved session.
        Intent open = signIn("9876543210");
        server.store.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("city", "Surat");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        waitFor(() -> "Surat".equals(new LoginPreferences(home).getCity()));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
