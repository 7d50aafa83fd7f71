package com.ixdatix.hopestudent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import com.ixdatix.hopestudent.acitvity.MainActivity;
import com.ixdatix.hopestudent.actions.WebServices;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens an event's screens as the app does: signed in, from the hub an Activity-tab row opens. */
public abstract class EventTest extends AppTest {

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in and opens the hub with the intent an Activity-tab row makes. */
    protected MainActivity hub(String mobile, String activityId, String registered) throws Exception {
        signIn(mobile);
        Intent intent = new Intent(app(), MainActivity.class).putExtra("activity_id", activityId).putExtra("registered", registered);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps a view and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity from, View tap) throws Exception {
        tap.performClick();
        Intent next = nextStarted(from);
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** Waits until the list holds n rows and lays them all out. */
    protected static RecyclerView rows(RecyclerView rv, int n) throws Exception {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        return rv;
    }

    protected static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static void menu(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    protected static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Waits for the chooser the activity starts and returns the intent it offers. */
    protected static Intent chosen(Activity from) throws Exception {
        Intent chooser = nextStarted(from);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Asserts the Uri is the FileProvider's, for the stand-in's file saved whole in the app's folder of that kind. */
    protected static void assertProvided(Uri uri, String kind, String served, String saved) throws Exception {
        assertEquals("content://com.ixdatix.hopestudent.provider/app_files/" + kind + "/" + saved, uri.toString());
        File file = new File(WebServices.createFolders(app(), kind), saved);
        assertTrue(file.exists());
        assertEquals(Files.size(Paths.get("stubs/data/files", served)), file.length());
    }
}
