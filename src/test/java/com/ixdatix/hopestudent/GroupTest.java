/*
 * Exercises group management by the leader signed in as 9876543210 on the Group tab. Members are
 * removed through a delete icon and a confirm dialog, students are added from AddToGroupActivity,
 * the student list is searched, and both actions are tried offline. leaderHome must run first in
 * each test because it sets group, which addToGroup reads. Server effects are checked through the
 * size of the store's groups array. That array starts with three entries, two of which are listed
 * as this leader's members.
 */
package com.ixdatix.hopestudent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixdatix.hopestudent.acitvity.AddToGroupActivity;
import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.fragments.GroupFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GroupTest extends AppTest {

    /**
     * Root view of the Group tab, set by leaderHome.
     */
    View group;

    /**
     * Signs in as the leader and shows tab 5, the Group tab, keeping its view in group.
     */
    ActivityController<HomeActivity> leaderHome() throws InterruptedException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, signIn("9876543210")).setup();
        group = tab(home.get(), 5, GroupFragment.class);
        return home;
    }

    /**
     * Taps the manage button and builds the activity that the tap started.
     */
    AddToGroupActivity addToGroup(HomeActivity home) {
        group.findViewById(R.id.fab_manage).performClick();
        return Robolectric.buildActivity(AddToGroupActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps the row's icon and confirms. */
    static void confirm(RecyclerView rv, int row, int icon) {
        // Taps the icon, then OK in the confirmation dialog that the tap opens.
        row(rv, row).findViewById(icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogok).performClick();
    }

    /**
     * Returns the add icon's visibility; GONE marks a student who is already a member or was just
     * added.
     */
    static int addIcon(RecyclerView rv, int row) {
        return row(rv, row).findViewById(R.id.iv_add).getVisibility();
    }

    @Test
    public void leaderRemovesAMemberAndAddsAStudent() throws Exception {
        ActivityController<HomeActivity> home = leaderHome();
        RecyclerView members = list(group, 2);
        assertEquals("Amit Joshi", text(row(members, 0), R.id.tvName));
        confirm(members, 0, R.id.iv_del);
        waitFor(() -> members.getAdapter().getItemCount() == 1);
        assertEquals("User Removed From Group", ShadowToast.getTextOfLatestToast());

        RecyclerView students = list(addToGroup(home.get()).getWindow().getDecorView(), 5);
        assertEquals("Karan Mehta", text(row(students, 4), R.id.tvName));
        // The fifth student is not yet a member, so the add icon is visible and the add goes
        // through.
        confirm(students, 4, R.id.iv_add);
        waitFor(() -> addIcon(students, 4) == View.GONE);
        assertEquals("User Added To Group", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the home screen reloads the members, and the added student then
        // appears as the second row.
        home.pause().resume();
        waitFor(() -> members.getChildCount() == 2 && text(row(members, 1), R.id.tvName).equals("Karan Mehta"));
    }

    @Test
    public void secondRemovalConfirmedBeforeTheFirstRepliesRemovesItsOwnMember() throws Exception {
        leaderHome();
        RecyclerView members = list(group, 2);
        confirm(members, 0, R.id.iv_del);
        confirm(members, 1, R.id.iv_del);
        waitFor(() -> members.getAdapter().getItemCount() == 0);
        assertEquals(1, server.store.getAsJsonArray("groups").size());
    }

    @Test
    public void searchNarrowsByNameUntilTheTextIsGone() throws Exception {
        AddToGroupActivity add = addToGroup(leaderHome().get());
        RecyclerView rv = list(add.getWindow().getDecorView(), 5);
        // Row 0 is already a member (no add icon) and row 1 is not.
        assertEquals(View.GONE, addIcon(rv, 0));
        assertEquals(View.VISIBLE, addIcon(rv, 1));
        EditText search = add.findViewById(R.id.tv_search);
        // First types "kar", then deletes the third character to get "ka"; both must narrow the
        // list to one student.
        for (String typed : new String[]{"kar", "ka"}) {
            RecyclerView.Adapter<?> before = rv.getAdapter();
            if (typed.length() == 3) {
                search.setText(typed);
            } else {
                search.getText().delete(2, 3);
            }
            // Requiring a new adapter proves the filter ran again for this text, instead of the
            // earlier result still being shown.
            waitFor(() -> rv.getAdapter() != before && rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
            assertEquals("Karan Mehta", text(row(rv, 0), R.id.tvName));
        }
        // Clearing the text brings back all five students at once, without a wait, and shows the
        // search button again.
        search.getText().delete(0, 2);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_btn_search).getVisibility());
    }

    @Test
    public void offlineRemoveAndAddLeaveTheGroupAsItWas() throws Exception {
        ActivityController<HomeActivity> home = leaderHome();
        RecyclerView members = list(group, 2);
        RecyclerView students = list(addToGroup(home.get()).getWindow().getDecorView(), 5);
        network(null);
        // The offline add must keep the add icon visible; the member removal below must keep both
        // rows, and the store keeps all three entries.
        confirm(students, 4, R.id.iv_add);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, addIcon(students, 4));
        ShadowToast.reset();
        confirm(members, 0, R.id.iv_del);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals(3, server.store.getAsJsonArray("groups").size());
    }
}
