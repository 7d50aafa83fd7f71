/*
 * Robolectric tests for the notice list of event 1, which is opened from the event hub. Most tests
 * start with openNotices, which fills the notices and rv fields. The notice and row helpers then
 * reach into rows by position, following the newest-first order given in the class comment. The
 * failure tests change what the stub server returns: one stops the server, and another rewrites
 * stored file lists so two downloads go to a local socket server that cuts each reply short. Every
 * failure must end in the same offline toast.
 */
package com.ixdatix.hopestudent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixdatix.hopestudent.acitvity.MainActivity;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.adapter.DisplayAudioNewAdapter;
import com.ixdatix.hopestudent.notice.adapter.DisplayFilesNewAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices of event 1, newest first: 3 videos, 1 video, audio, documents, 6 images, 3 images, 1 image, text. */
public class NoticeTest extends EventTest {

    /**
     * The toast text for any failed load or download. Tests wait until this is the latest toast
     * instead of checking once, because the failures arrive asynchronously.
     */
    private static final String OFFLINE = "Check Internet Connection";

    /**
     * Both fields are null until openNotices runs, so every test that calls notice() or uses rv
     * must open the notices first.
     */
    private Activity notices;
    private RecyclerView rv;

    private void openNotices() throws Exception {
        // The 8 passed to rows matches the eight notices listed in the class comment.
        notices = fromHub(R.id.lnrNotice);
        rv = rows(notices.findViewById(R.id.rvData), 8);
    }

    /**
     * Row i follows the newest-first order. For example, notice(4, ...) is the six-image notice
     * and notice(5, ...) is the three-image one.
     */
    private View notice(int i, int id) {
        return row(rv, i).findViewById(id);
    }

    @Test
    public void noticesOfEveryTypeShow() throws Exception {
        openNotices();
        // The three-video and one-video notices use different frames, frmFiles7 and frmFiles6, so
        // each row is checked for its own frame.
        assertEquals(View.VISIBLE, notice(0, R.id.frmFiles7).getVisibility());
        assertEquals(View.VISIBLE, notice(1, R.id.frmFiles6).getVisibility());
        RecyclerView audio = (RecyclerView) notice(2, R.id.rvFilesNew);
        // Audio and documents share the rvFilesNew list but get different adapters, and each of
        // these two notices holds two files.
        assertTrue(audio.getAdapter() instanceof DisplayAudioNewAdapter);
        assertEquals(2, audio.getAdapter().getItemCount());
        RecyclerView docs = (RecyclerView) notice(3, R.id.rvFilesNew);
        assertTrue(docs.getAdapter() instanceof DisplayFilesNewAdapter);
        assertEquals(2, docs.getAdapter().getItemCount());
        RecyclerView grid = (RecyclerView) notice(4, R.id.rvFiles);
        // In the six-image grid, the tile at index 3 carries the "+2" label instead of a fifth
        // picture.
        assertEquals("+2", text(row(grid, 3), R.id.tvImage));
        assertEquals(View.VISIBLE, notice(5, R.id.frmFiles3).getVisibility());
        assertEquals(View.VISIBLE, notice(6, R.id.frmFiles1).getVisibility());
        assertEquals("Camp timing", text(row(rv, 7), R.id.tvTitle));
        // The text-only notice hides its whole file frame, not just the images in it.
        assertEquals(View.GONE, notice(7, R.id.frmFiles).getVisibility());
    }

    @Test
    public void imageTilesAndMoreOpenThePager() throws Exception {
        openNotices();
        // ivImage5 in the three-image notice starts the pager with all three names and pos "1".
        // The tile is therefore the second image, counting from zero.
        notice(5, R.id.ivImage5).performClick();
        Intent tile = nextStarted(notices);
        assertEquals(3, tile.getStringArrayListExtra("list").size());
        assertEquals("1", tile.getStringExtra("pos"));

        RecyclerView grid = (RecyclerView) notice(4, R.id.rvFiles);
        // Tapping the "+2" label opens the full list of six images. Tapping that list's last row
        // (index 5) opens the gallery on page 5, so the position must survive both screens.
        Activity more = open(notices, row(grid, 3).findViewById(R.id.tvImage));
        RecyclerView all = rows(more.findViewById(R.id.Rcmore), 6);
        Activity gallery = open(more, row(all, 5));
        assertEquals(5, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void pagerSavesAndSharesTheShownImage() throws Exception {
        openNotices();
        // This is the same tile as in the test above, so the gallery opens at position 1. The save
        // and share checks show that this page is 2_Rally.png.
        Activity gallery = open(notices, notice(5, R.id.ivImage5));
        gallery.findViewById(R.id.tvSave).performClick();
        Intent view = chosen(gallery);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        // Saving ends in a chooser whose ACTION_VIEW data is a provided URI under folder "i". The
        // two names are passed exactly as the check expects them, and they differ only in case.
        assertProvided(view.getData(), "i", "2_Rally.png", "2_rally.png");

        gallery.findViewById(R.id.ivShare).performClick();
        Intent send = chosen(gallery);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing the same page must give the same file, but as the EXTRA_STREAM of an ACTION_SEND
        // rather than as the intent data.
        assertProvided((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), "i", "2_Rally.png", "2_rally.png");
    }

    @Test
    public void documentsAndAudioDownloadThenOpenOrShare() throws Exception {
        openNotices();
        RecyclerView docs = (RecyclerView) notice(3, R.id.rvFilesNew);
        RecyclerView audio = (RecyclerView) notice(2, R.id.rvFilesNew);
        // Documents are reached through each row's overflow menu. Row 0's download item ends in a
        // viewer for the file stored under folder "d".
        menu(row(docs, 0).findViewById(R.id.ivMenu), R.id.download);
        Intent view = chosen(notices);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertProvided(view.getData(), "d", "11_Guidelines.pdf", "11_Guidelines.pdf");

        // Row 1's share item sends the second document instead, so the menu acts on the file of
        // its own row.
        menu(row(docs, 1).findViewById(R.id.ivMenu), R.id.share);
        Intent send = chosen(notices);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertProvided((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), "d", "12_Rules.txt", "12_Rules.txt");

        // Audio rows show the name without its leading number. A plain click on the row, with no
        // menu, opens the file stored under folder "a" as 14_Speech.wav.
        assertEquals("Speech.wav", text(row(audio, 0), R.id.tvName));
        row(audio, 0).performClick();
        assertProvided(chosen(notices).getData(), "a", "14_Speech.wav", "14_Speech.wav");
    }

    @Test
    public void videoPlaysInThePlayer() throws Exception {
        openNotices();
        Activity player = open(notices, notice(1, R.id.ytThumbnail1));
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        // The player cues the video asynchronously, so the video id is polled rather than asserted
        // right away.
        waitFor(() -> "hopeVid0001".equals(view.getCuedVideoId()));
        assertEquals("why donate", text(player.getWindow().getDecorView(), R.id.tvName));
    }

    @Test
    public void failedLoadAsksToCheckTheConnection() throws Exception {
        MainActivity main = hub("9876543211", "1", "0");
        // settle lets the hub finish its own loading first, so stopping the server next fails only
        // the notice request.
        settle();
        server.stop();
        open(main, main.findViewById(R.id.lnrNotice));
        waitFor(() -> OFFLINE.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reusedRowShowsItsDescriptionAgain() throws Exception {
        openNotices();
        // Row 5 has no description; scrolling reuses a row by binding it to another notice.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(5);
        // Binding the holder of row 5, which has no description, to notice 4 imitates a recycled
        // row. The description must be made visible again and not stay hidden from the earlier
        // binding.
        rv.getAdapter().bindViewHolder(holder, 4);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvNoticeDesc).getVisibility());
        assertEquals("Photos of the volunteer meeting.", text(holder.itemView, R.id.tvNoticeDesc));
    }

    @Test
    public void cutDownloadsOpenNothingAndLeaveNoFile() throws Exception {
        // Closing the ServerSocket at the end of the try makes accept throw in the acceptor
        // thread, and that ends its loop.
        try (ServerSocket cut = cuttingServer()) {
            String at = "http://127.0.0.1:" + cut.getLocalPort() + "/files/";
            // Stored notice 3 holds the three images and notice 5 the two documents. Only
            // 2_rally.png and 11_Guidelines.pdf are turned into full URLs on the cutting server,
            // while the other entries in each comma-separated list stay bare names.
            storedNotice(3).addProperty("file_list", "6_Camp.png," + at + "2_rally.png,1_Campus.png");
            storedNotice(5).addProperty("file_list", at + "11_Guidelines.pdf,12_Rules.txt");
            openNotices();

            Activity gallery = open(notices, notice(5, R.id.ivImage5));
            gallery.findViewById(R.id.tvSave).performClick();
            // A cut image download must show the offline toast, start no viewer, and leave no
            // partial file in the "i" folder.
            waitFor(() -> OFFLINE.equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(gallery).getNextStartedActivity());
            assertFalse(new File(WebServices.createFolders(gallery, "i"), "2_rally.png").exists());

            // Clearing the toasts keeps the next wait from matching the toast left by the image
            // failure.
            ShadowToast.reset();
            // rows is run on rv again with the count of 8 before the document row is reached.
            rows(rv, 8);
            RecyclerView docs = (RecyclerView) notice(3, R.id.rvFilesNew);
            menu(row(docs, 0).findViewById(R.id.ivMenu), R.id.download);
            waitFor(() -> OFFLINE.equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(notices).getNextStartedActivity());
            // The same rules hold for a cut document download: a toast, no viewer, and no
            // 11_Guidelines.pdf in the "d" folder.
            assertFalse(new File(WebServices.createFolders(notices, "d"), "11_Guidelines.pdf").exists());
        }
    }

    /**
     * Returns the live object from the stub server's store, so later edits change what the app is
     * sent. An unknown id fails the test with the id as its message.
     */
    private JsonObject storedNotice(int id) {
        for (JsonElement notice : server.store.getAsJsonArray("notices")) {
            if (notice.getAsJsonObject().get("notice_id").getAsInt() == id) {
                return notice.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /** A server whose every reply announces 4000 bytes, sends 1000 and then drops the connection. */
    private static ServerSocket cuttingServer() throws Exception {
        // Port 0 lets the system pick a free port, and the socket binds to loopback only with a
        // backlog of 50. Callers read the port back with getLocalPort.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    // Each connection is cut on its own thread, so one slow reply does not hold up
                    // the next accept.
                    new Thread(() -> cut(socket)).start();
                }
            } catch (IOException closed) {
                // the end of the test
            }
        });
        // As a daemon, the acceptor thread cannot keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    private static void cut(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
            // Skips the request headers up to the blank line. If the client closes first, readLine
            // returns null, and the NullPointerException that follows is caught below.
            while (!in.readLine().isEmpty()) {
            }
            OutputStream out = s.getOutputStream();
            // The headers promise 4000 bytes, but only 1000 zero bytes follow, so the body can
            // never be complete.
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 4000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[1000]);
            out.flush();
            // The 300 ms pause gives the client time to read the partial body before the
            // connection ends.
            Thread.sleep(300);
            // A linger time of zero makes the close at the end of the try reset the connection.
            // The client sees an error instead of a normal end of stream.
            s.setSoLinger(true, 0);
        } catch (Exception e) {
            // the client went away first
        }
    }
}
