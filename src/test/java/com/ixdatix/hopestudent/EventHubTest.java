package com.ixdatix.hopestudent;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
        ((TabLayout) home.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        Intent row = firstEvent(home.get(), null);
        assertEquals("1", row.getStringExtra("activity_id"));
        assertEquals("0", row.getStringExtra("registered"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, row).setup().get();
        TextView label = main.findViewById(R.id.tv_Interested);
        assertEquals("Interested", label.getText().toString());
        label.performClick();
        waitFor(() -> label.getText().toString().equals("Not Interested"));
        assertTrue(interested("1", "2"));

        RecyclerView.Adapter shown = events(home.get()).getAdapter();
        home.pause().resume();
        assertEquals("1", firstEvent(home.get(), shown).getStringExtra("registered"));
    }

    @Test
    public void registeredUserWithdrawsAndARefusedToggleKeepsTheLabel() throws Exception {
        MainActivity main = hub("9876543211", "2", "1");
        TextView label = main.findViewById(R.id.tv_Interested);
        assertEquals("Not Interested", label.getText().toString());
        label.performClick();
        waitFor(() -> label.getText().toString().equals("Interested"));
        assertFalse(interested("2", "2"));

        server.store.getAsJsonArray("activities").remove(1);
        label.performClick();
        waitFor(() -> "Could'nt Register".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Interested", label.getText().toString());
    }

    @Test
    public void eventDetailsFromTheStandIn() throws Exception {
        MainActivity main = hub("9876543211", "1", "0");
        Activity details = open(main, main.findViewById(R.id.lnrEvent));
        RecyclerView rv = rows(details.findViewById(R.id.rvData), 2);
        assertEquals("Awareness Talk", text(row(rv, 1), R.id.tvActivity));
        assertEquals("February ,", text(row(rv, 1), R.id.tvMonth));
        assertEquals("Dr. Sunil Verma", text(row(rv, 1), R.id.tvGHO));
    }

    @Test
    public void programmeFromTheStandIn() throws Exception {
        MainActivity main = hub("9876543211", "1", "0");
        Activity programme = open(main, main.findViewById(R.id.lnr_sequence_of_program));
        RecyclerView rv = rows(programme.findViewById(R.id.rvData), 4);
        assertEquals("Welcome address", text(row(rv, 1), R.id.tv_des));
        assertEquals("09:30 AM", text(row(rv, 1), R.id.tv_time));
    }

    @Test
    public void eventWithoutContentSaysNoData() throws Exception {
        MainActivity main = hub("9876543211", "3", "0");
        for (int tile : new int[]{R.id.lnrEvent, R.id.lnr_sequence_of_program, R.id.lnrNotice, R.id.lnrPhoto}) {
            ShadowToast.reset();
            open(main, main.findViewById(tile));
            waitFor(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        }
        Activity media = open(main, main.findViewById(R.id.lnrMedia));
        waitFor(() -> media.findViewById(R.id.rvData).getVisibility() == View.GONE);
    }

    private static RecyclerView events(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_data);
            }
        }
        return null;
    }

    private static Intent firstEvent(HomeActivity home, RecyclerView.Adapter shown) throws Exception {
        waitFor(() -> events(home) != null && events(home).getAdapter() != shown);
        row(rows(events(home), 3), 0).performClick();
        return nextStarted(home);
    }

    private boolean interested(String activity, String user) {
        for (JsonElement e : server.store.getAsJsonArray("interests")) {
            if (e.getAsJsonObject().get("activity_id").getAsString().equals(activity) && e.getAsJsonObject().get("user_id").getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
