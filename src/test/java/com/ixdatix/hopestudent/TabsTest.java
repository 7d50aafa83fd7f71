package com.ixdatix.hopestudent;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixdatix.hopestudent.acitvity.ActivityRegisterList;
import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.acitvity.MainActivity;
import com.ixdatix.hopestudent.fragments.ActivityFragment;
import com.ixdatix.hopestudent.fragments.CollegeFragment;
import com.ixdatix.hopestudent.fragments.ComityFragment;
import com.ixdatix.hopestudent.fragments.HopeFragment;
import com.ixdatix.hopestudent.fragments.SurakshaSetuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends AppTest {

    @Test
    public void activityRowsOpenTheEventAndItsRegisteredStudents() throws Exception {
        HomeActivity home = home("9876543210");
        // Tab 1 must show three activities, and the first row's name comes from the seeded data.
        RecyclerView rv = list(tab(home, 1, ActivityFragment.class), 3);
        assertEquals("Blood Donation Camp", text(row(rv, 0), R.id.tv_name));
        // Row 0 must start MainActivity with activity_id "1" and registered "1", and row 1 with
        // "2" and "0": the id is the row index plus one, and only the first event is flagged as
        // registered.
        for (int row = 0; row < 2; row++) {
            row(rv, row).performClick();
            Intent event = shadowOf(home).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), event.getComponent().getClassName());
            assertEquals("" + (row + 1), event.getStringExtra("activity_id"));
            assertEquals(row == 0 ? "1" : "0", event.getStringExtra("registered"));
        }

        // Tapping the registered count, not the row, starts the student list. Building
        // ActivityRegisterList from that exact intent hands it the same extras, and its list must
        // hold two students in order.
        row(rv, 0).findViewById(R.id.tv_registered).performClick();
        ActivityRegisterList registered = Robolectric.buildActivity(ActivityRegisterList.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView students = list(registered.getWindow().getDecorView(), 2);
        assertEquals("Ravi Patel", text(row(students, 0), R.id.tv_name));
        assertEquals("Amit Joshi", text(row(students, 1), R.id.tv_name));
    }

    @Test
    public void hopeCardsOpenAndCloseAndSurakshaSetuShows() throws Exception {
        HomeActivity home = home("9876543211");
        View hope = tab(home, 2, HopeFragment.class);
        // Each pair is a card's header and its content. For every card the first tap must show the
        // content and the second must hide it again.
        int[][] cards = {{R.id.lnr1, R.id.content_1}, {R.id.lnr2, R.id.content_2}, {R.id.lnr3, R.id.content_3}};
        for (int[] card : cards) {
            hope.findViewById(card[0]).performClick();
            assertEquals(View.VISIBLE, hope.findViewById(card[1]).getVisibility());
            hope.findViewById(card[0]).performClick();
            assertEquals(View.GONE, hope.findViewById(card[1]).getVisibility());
        }
        View setu = tab(home, 4, SurakshaSetuFragment.class);
        assertEquals("Suraksha Setu", ((TextView) ((ViewGroup) setu).getChildAt(0)).getText().toString());
    }

    @Test
    public void comityMemberDialogCallsWhatsAppsAndTexts() throws Exception {
        HomeActivity home = home("9876543211");
        // Registers an activity under the WhatsApp package with a VIEW filter for https, so the
        // package manager resolves the app's WhatsApp intent as if WhatsApp were installed.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        ShadowPackageManager pm = shadowOf(home.getPackageManager());
        pm.addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(whatsApp, filter);

        RecyclerView rv = list(tab(home, 3, ComityFragment.class), 2);
        assertEquals("Dr. Kavita Rao", text(row(rv, 0), R.id.name));
        row(rv, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("9824000001", ((TextView) dialog.findViewById(R.id.tvMobile)).getText().toString());

        dialog.findViewById(R.id.ivCall).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        // The stored number 9824000001 is dialled as tel:+919824000001, while WhatsApp gets
        // phone=919824000001, without the plus and with an empty text.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+919824000001", call.getDataString());
        dialog.findViewById(R.id.ivWhatsapp).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=919824000001&text=", chat.getDataString());
        dialog.findViewById(R.id.ivSms).performClick();
        // The SMS intent is not started directly; it travels inside the started intent under
        // EXTRA_INTENT and is read from there.
        Intent sms = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("9824000001", sms.getStringExtra("address"));
    }

    @Test
    public void longComityListShowsEachMemberInItsRowAndOneWithoutANumberCannotBeReached() throws Exception {
        // Adds 20 members with a name but no mobile before the activity opens, so its first fetch
        // includes them.
        for (int i = 1; i <= 20; i++) {
            server.store.getAsJsonArray("committee").add(new JsonParser().parse("{\"college_id\":1,\"name\":\"Member " + i + "\"}"));
        }
        HomeActivity home = home("9876543211");
        RecyclerView rv = tab(home, 3, ComityFragment.class).findViewById(R.id.rv_data);
        settle();
        waitFor(() -> rv.getChildCount() > 0);
        // Scrolling far past the end makes the list rebind its holders to the last members, and
        // every attached row must show the member at its own adapter position. For example,
        // position 21 shows Member 20, because two members come ahead of the added ones.
        rv.scrollBy(0, 20000);
        View last = row(rv, 21);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            assertEquals("Member " + (rv.getChildAdapterPosition(row) - 1), text(row, R.id.name));
        }

        last.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A member without a number shows "-". WhatsApp is refused with a toast, and SMS still
        // starts, but with no address extra.
        assertEquals("-", ((TextView) dialog.findViewById(R.id.tvMobile)).getText().toString());
        dialog.findViewById(R.id.ivWhatsapp).performClick();
        assertEquals("Number not found", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.ivSms).performClick();
        assertNull(((Intent) shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra("address"));
    }

    @Test
    public void collegeTabListsEveryCollege() throws Exception {
        RecyclerView rv = list(tab(home("9876543211"), 6, CollegeFragment.class), 3);
        assertEquals("River Commerce College", text(row(rv, 2), R.id.tv_college_name));
    }

    @Test
    public void tabsLeftBeforeTheirFailedReplyShowNothing() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, signIn("9876543211")).setup();
        settle();
        // Replaces the three tables with empty arrays before the tabs fetch again.
        for (String table : new String[]{"activities", "committee", "colleges"}) {
            server.store.add(table, new JsonArray());
        }
        // AsyncTasks now queue on this executor until runAll, so the tabs' requests run only after
        // both tabs are open.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        home.pause().resume();
        tab(home.get(), 3, ComityFragment.class);
        tab(home.get(), 6, CollegeFragment.class);
        background.runAll();
        // Destroying before the main looper idles makes the posted results arrive after the
        // activity is gone. Resetting toasts first limits the check to what those late results
        // show.
        home.pause().stop().destroy();
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("Unable to get Data"));
    }

    @Test
    public void tabsOpenedOfflineAskToCheckTheConnection() throws Exception {
        HomeActivity home = home("9876543211");
        // Cuts the network after sign-in, so each tab opened afterwards must show the connection
        // toast and leave its list without an adapter.
        network(null);
        View comity = tab(home, 3, ComityFragment.class);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        View college = tab(home, 6, CollegeFragment.class);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) comity.findViewById(R.id.rv_data)).getAdapter());
        assertNull(((RecyclerView) college.findViewById(R.id.rv_data)).getAdapter());
    }
}
