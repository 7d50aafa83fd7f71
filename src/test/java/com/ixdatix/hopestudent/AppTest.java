package com.ixdatix.hopestudent;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.acitvity.LoginActivity;
import com.ixdatix.hopestudent.acitvity.VerifyMobileActivity;
import com.ixdatix.hopestudent.actions.WebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh stand-in server on a free loopback port, as a user who allowed storage. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        WebServices.URL = server.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // FileProvider keeps each authority's roots in a static cache, which would hold an earlier test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's AsyncTasks reply on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another and returns that intent. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the login screen and asks to sign in with the number. */
    protected static LoginActivity login(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_mobile)).setText(mobile);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs in through the login and OTP screens and returns the intent that opens Home. */
    protected Intent signIn(String mobile) throws InterruptedException {
        LoginActivity login = login(mobile);
        VerifyMobileActivity verify = Robolectric.buildActivity(VerifyMobileActivity.class, nextStarted(login)).setup().get();
        verify.findViewById(R.id.btn_ok).performClick();
        return nextStarted(verify);
    }

    /** Opens Home signed in as the given number. */
    protected HomeActivity home(String mobile) throws InterruptedException {
        return Robolectric.buildActivity(HomeActivity.class, signIn(mobile)).setup().get();
    }

    /** Selects Home's tab and returns the view of the fragment it shows. */
    protected static View tab(HomeActivity home, int i, Class<? extends Fragment> type) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(i).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    /** Waits for the app's tasks started so far (they run one after another) to report, as screens that load twice need. */
    protected static void settle() throws InterruptedException {
        boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
    }

    protected static RecyclerView list(View view, int count) throws InterruptedException {
        RecyclerView rv = view.findViewById(R.id.rv_data);
        settle();
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
        return rv;
    }

    protected static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the view and picks the item of the popup menu it opens. */
    protected static void menu(View tap, int item) {
        tap.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Pulls the layout down; it hands the pull to its listener once its spinner settles. */
    protected static void refresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Sets the active network and returns the one it replaces. */
    protected static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo old = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return old;
    }

    /** Waits for the chooser the activity starts and returns the intent it offers. */
    protected static Intent chosen(Activity from) throws Exception {
        Intent chooser = nextStarted(from);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Asserts the Uri is the FileProvider's, for the stand-in's file saved whole in the app's folder of that kind. */
    protected static void assertProvided(Uri uri, String kind, String served, String saved) throws Exception {
        assertEquals("content://com.ixdatix.hopestudent.provider/app_files/" + kind + "/" + Uri.encode(saved), uri.toString());
        File file = new File(WebServices.createFolders(RuntimeEnvironment.getApplication(), kind), saved);
        assertTrue(file.exists());
        assertEquals(Files.size(Paths.get("stubs/data/files", served)), file.length());
    }

    protected static Bitmap red() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }
}
