/*
 * Exercises the feedback screen of event 1 as user 2, the student whose two entries the list
 * starts with. openFeedback must run first, because addDialog and confirmDelete use the screen and
 * list it stores. Each check on the list is paired with mine(), which counts that user's entries
 * in the server store, so the tests prove the server changed and not only the rows. Adding puts
 * the new text at the top, empty text is refused with a field error, and an offline delete leaves
 * both list and store unchanged.
 */
package com.ixdatix.hopestudent;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Meera's own feedback: "Please add more water stations." (2) and "The camp was well organised." (1). */
public class FeedbackTest extends EventTest {

    private Activity feedback;
    private RecyclerView rv;

    private void openFeedback() throws Exception {
        feedback = fromHub(R.id.lnrFeedback);
        rv = rows(feedback.findViewById(R.id.rvData), 2);
    }

    /**
     * Opens the add dialog, types the text and taps add; the dialog is returned so the caller can
     * see whether it closed.
     */
    private Dialog addDialog(String text) {
        feedback.findViewById(R.id.ivAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFeedback)).setText(text);
        dialog.findViewById(R.id.tvAddFeedback).performClick();
        return dialog;
    }

    /**
     * Opens row i's overflow menu, picks delete and confirms in the dialog that follows.
     */
    private void confirmDelete(int i) {
        menu(row(rv, i).findViewById(R.id.img_menu), R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogok).performClick();
    }

    @Test
    public void ownFeedbackIsAddedAndDeleted() throws Exception {
        openFeedback();
        assertEquals("Please add more water stations.", text(row(rv, 0), R.id.txt_feedback_view));

        Dialog dialog = addDialog("More shade please.");
        // The new entry goes to the top, so the list becomes the new text, then the two existing
        // entries.
        rows(rv, 3);
        assertEquals("More shade please.", text(row(rv, 0), R.id.txt_feedback_view));
        assertFalse(dialog.isShowing());
        assertEquals(3, mine());

        // Index 1 is now the water-stations entry; removing it leaves the organised-camp entry at
        // index 1.
        confirmDelete(1);
        rows(rv, 2);
        assertEquals("The camp was well organised.", text(row(rv, 1), R.id.txt_feedback_view));
        assertEquals(2, mine());
    }

    @Test
    public void emptyFeedbackIsRefusedAndOfflineDeleteSaysSo() throws Exception {
        openFeedback();
        Dialog dialog = addDialog("");
        // A blank text sets an error on the field and keeps the dialog open.
        assertEquals("Enter Feedback", ((EditText) dialog.findViewById(R.id.etFeedback)).getError().toString());
        assertTrue(dialog.isShowing());

        network(null);
        confirmDelete(0);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        // Runs any pending main-thread work so a late list update would show before the count is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(2, mine());
    }

    /**
     * Counts store entries whose user_id is 2, the signed-in student's id.
     */
    private int mine() {
        int n = 0;
        for (JsonElement e : server.store.getAsJsonArray("feedback")) {
            n += e.getAsJsonObject().get("user_id").getAsInt() == 2 ? 1 : 0;
        }
        return n;
    }
}
