/*
 * Drives the event hub reached from an Activity-tab row: the interest toggle, the detail and
 * programme lists, and the tiles of an event with no content. The tests inherit the sign-in and
 * hub helpers from EventTest. They read or edit the fake server's JSON store through server.store,
 * either to check what a tap recorded or to make the next request fail.
 */
package com.ixdatix.hopestudent;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.acitvity.MainActivity;
import com.ixdatix.hopestudent.fragments.ActivityFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EventHubTest extends EventTest {

    @Test
    public void interestTogglesFromTheActivityTab() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, signIn("9876543211")).setup();
        // Tab index 1 is the Activity tab, the second title in the order HomeTest checks.
        RecyclerView events = tab(home.get(), 1, ActivityFragment.class).findViewById(R.id.rv_data);
        // Passing null as the old adapter makes firstEvent wait only until the list gets its first
        // adapter.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, firstEvent(home.get(), events, null)).setup().get();
        TextView label = main.findViewById(R.id.tv_Interested);
        assertEquals("Interested", label.getText().toString());
        label.performClick();
        waitFor(() -> label.getText().toString().equals("Not Interested"));
        // Student 9876543211 is user id 2 in the store, so event 1 must now hold a server-side
        // interest record for user 2, not just a changed label.
        assertTrue(interested("1", "2"));

        // The current adapter is kept so the second firstEvent waits for the list that resume
        // reloads, instead of tapping the row as it was first loaded.
        RecyclerView.Adapter shown = events.getAdapter();
        home.pause().resume();
        assertEquals("1", firstEvent(home.get(), events, shown).getStringExtra("registered"));
    }

    @Test
    public void registeredUserWithdrawsAndARefusedToggleKeepsTheLabel() throws Exception {
        // Opened for event 2 as already registered, so the label starts as Not Interested.
        MainActivity main = hub("9876543211", "2", "1");
        TextView label = main.findViewById(R.id.tv_Interested);
        assertEquals("Not Interested", label.getText().toString());
        label.performClick();
        waitFor(() -> label.getText().toString().equals("Interested"));
        assertFalse(interested("2", "2"));

        // Dropping the element at index 1 of the activities array makes the next toggle fail on
        // the server, and the label has to stay Interested.
        server.store.getAsJsonArray("activities").remove(1);
        label.performClick();
        waitFor(() -> "Could'nt Register".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Interested", label.getText().toString());
    }

    @Test
    public void eventDetailsFromTheStandIn() throws Exception {
        Activity details = fromHub(R.id.lnrEvent);
        RecyclerView rv = rows(details.findViewById(R.id.rvData), 2);
        assertEquals("Awareness Talk", text(row(rv, 1), R.id.tvActivity));
        assertEquals("February ,", text(row(rv, 1), R.id.tvMonth));
        assertEquals("Dr. Sunil Verma", text(row(rv, 1), R.id.tvGHO));
    }

    @Test
    public void programmeFromTheStandIn() throws Exception {
        Activity programme = fromHub(R.id.lnr_sequence_of_program);
        RecyclerView rv = rows(programme.findViewById(R.id.rvData), 4);
        assertEquals("Welcome address", text(row(rv, 1), R.id.tv_des));
        assertEquals("09:30 AM", text(row(rv, 1), R.id.tv_time));
    }

    @Test
    public void eventWithoutContentSaysNoData() throws Exception {
        MainActivity main = hub("9876543211", "3", "0");
        for (int tile : new int[]{R.id.lnrEvent, R.id.lnr_sequence_of_program, R.id.lnrNotice, R.id.lnrPhoto}) {
            // Reset for each tile so that a toast left by the previous tile cannot end this wait.
            ShadowToast.reset();
            open(main, main.findViewById(tile));
            waitFor(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The media screen reports the empty case by hiding its list rather than by a toast.
        Activity media = open(main, main.findViewById(R.id.lnrMedia));
        waitFor(() -> media.findViewById(R.id.rvData).getVisibility() == View.GONE);
    }

    /**
     * Waits for an adapter other than shown, then for three rows, taps the first row and returns
     * the intent that the tap starts.
     */
    private static Intent firstEvent(HomeActivity home, RecyclerView events, RecyclerView.Adapter shown) throws Exception {
        waitFor(() -> events.getAdapter() != shown);
        row(rows(events, 3), 0).performClick();
        return nextStarted(home);
    }

    /**
     * Scans the interests array for a record holding both ids; getAsString makes numeric and
     * string JSON ids compare alike, so 2 and "2" both match "2".
     */
    private boolean interested(String activity, String user) {
        for (JsonElement e : server.store.getAsJsonArray("interests")) {
            if (e.getAsJsonObject().get("activity_id").getAsString().equals(activity) && e.getAsJsonObject().get("user_id").getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }
}
