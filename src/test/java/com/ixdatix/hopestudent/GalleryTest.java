/*
 * Exercises event 1's media screen and the college photo gallery. openMedia waits for the five
 * media rows. The tests then check the audio row's adapter, open an image in full screen, share a
 * document, and add an item to the store that a swipe refresh picks up. Expected image URLs are
 * built from server.url() by swapping the service file name for a files path. The document
 * download is tried with no network and with the server stopped, and both cases must give the same
 * toast and start nothing.
 */
package com.ixdatix.hopestudent;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixdatix.hopestudent.adapter.DisplayAudioNewAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends EventTest {

    private Activity media;
    private RecyclerView rv;

    /** Media of event 1, newest first: audio, document, video, two images, text. */
    private void openMedia() throws Exception {
        media = fromHub(R.id.lnrMedia);
        rv = rows(media.findViewById(R.id.rvData), 5);
    }

    @Test
    public void mediaOfEveryKindOpensAndRefreshes() throws Exception {
        openMedia();
        RecyclerView audio = row(rv, 0).findViewById(R.id.rvFilesNew);
        // Audio rows get their own adapter type inside the row's nested list.
        assertTrue(audio.getAdapter() instanceof DisplayAudioNewAdapter);
        assertEquals("Anthem.wav", text(row(audio, 0), R.id.tvName));
        assertEquals("Thank you donors", text(row(rv, 4), R.id.tvTitle));

        RecyclerView document = row(rv, 1).findViewById(R.id.rvFilesNew);
        Activity image = open(media, row(rv, 3).findViewById(R.id.ivImage11));
        // The full-screen screen receives the file's URL under the server's files folder, next to
        // the service endpoint.
        assertEquals(server.url().replace("HopeService.asmx", "files/6_Camp.png"), image.getIntent().getStringExtra("image_path"));

        menu(row(document, 0).findViewById(R.id.ivMenu), R.id.share);
        Intent send = chosen(media);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream URI is checked against both the plain and the percent-encoded file
        // name, since the name contains a space.
        assertProvided((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), "d", "10_Exam Schedule.pdf", "10_Exam%20Schedule.pdf");

        // A text-type item with only a title is added straight to the server store so that the
        // refresh has something new to load.
        JsonObject item = new JsonObject();
        item.addProperty("media_id", 7);
        item.addProperty("activity_id", 1);
        item.addProperty("college_id", 1);
        item.addProperty("media_type", "t");
        item.addProperty("title", "see you next year");
        server.store.getAsJsonArray("media").add(item);
        refresh(media.findViewById(R.id.swipe_container));
        rows(rv, 6);
        // The newest item comes first, and its title is shown with the first letter capitalised.
        assertEquals("See you next year", text(row(rv, 0), R.id.tvTitle));
    }

    @Test
    public void documentMenuOfflineOrWithTheServerDownSaysCheckInternet() throws Exception {
        openMedia();
        RecyclerView document = row(rv, 1).findViewById(R.id.rvFilesNew);
        // network returns the previous network info, which is kept to restore connectivity below.
        NetworkInfo online = network(null);
        menu(row(document, 0).findViewById(R.id.ivMenu), R.id.download);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());

        network(online);
        // Cleared so the offline toast above cannot satisfy the wait.
        ShadowToast.reset();
        // With the network up but the server stopped, the failed request must produce the same
        // toast.
        server.stop();
        menu(row(document, 0).findViewById(R.id.ivMenu), R.id.download);
        waitFor(() -> "Check Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure may start a viewer or download screen.
        assertNull(shadowOf(media).getNextStartedActivity());
    }

    @Test
    public void photoGalleryShowsCollegesTheirPhotosAndOneFullScreen() throws Exception {
        Activity colleges = fromHub(R.id.lnrPhoto);
        RecyclerView list = rows(colleges.findViewById(R.id.rvData), 2);
        assertEquals("City Science College", text(row(list, 1), R.id.tvCollegeName));

        Activity photos = open(colleges, row(list, 0).findViewById(R.id.frmGallery));
        // The first college row opens its photos with college_id "1".
        assertEquals("1", photos.getIntent().getStringExtra("college_id"));
        RecyclerView grid = rows(photos.findViewById(R.id.rvData), 3);
        // A photo without a title shows "-".
        assertEquals("-", text(row(grid, 2), R.id.tvtitle));

        Activity full = open(photos, row(grid, 2).findViewById(R.id.frm_gallery));
        assertEquals(server.url().replace("HopeService.asmx", "files/1_Campus.png"), full.getIntent().getStringExtra("image_path"));
    }
}
