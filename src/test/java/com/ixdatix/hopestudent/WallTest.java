package com.ixdatix.hopestudent;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixdatix.hopestudent.MediaGallery.activity.YoutubePlayerActivity;
import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.notice.activity.GalleryViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WallTest extends AppTest {

    /**
     * The wall's toast when offline; the tabs and the file actions show "Check Internet
     * Connection" instead.
     */
    static final String OFFLINE = "Please check your internet connection";

    /**
     * Polls until the adapter holds exactly count items and as many children are attached, so rows
     * can be read by index. With 13 it returns only once a page has been appended, and with 10
     * after a refresh only once the paged rows are gone; it relies on every row being laid out.
     */
    static RecyclerView wall(HomeActivity home, int count) throws InterruptedException {
        RecyclerView rv = home.findViewById(R.id.rvData);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
        return rv;
    }

    /**
     * The title is spliced into the JSON text unescaped, so it must not contain a quote or a
     * backslash. The post is appended to the posts array with college_id 1 and type t.
     */
    static void addPost(StandInServer server, int id, String title) {
        server.store.getAsJsonArray("posts").add(new JsonParser().parse("{\"post_id\":" + id + ",\"college_id\":1,\"type\":\"t\",\"title\":\""
                + title + "\",\"desc\":\"New.\",\"post_by\":\"Ravi Patel\",\"post_date\":\"28-01-2019\",\"total_comment\":\"0\"}"));
    }

    /** Scrolls the wall to its end and waits out the app's delay before it asks for more. */
    static void scrollToEnd(HomeActivity home) {
        NestedScrollView scroll = home.findViewById(R.id.nestScroll);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Pulls the wall down from its top. */
    static void pullDown(HomeActivity home) throws Exception {
        home.findViewById(R.id.nestScroll).scrollTo(0, 0);
        refresh(home.findViewById(R.id.swipe_container));
    }

    @Test
    public void wallListsPostsPagesReadsMoreSharesAndRefreshes() throws Exception {
        HomeActivity home = home("9876543210");
        RecyclerView rv = wall(home, 10);
        View first = row(rv, 0);
        assertEquals("Holiday", text(first, R.id.tvTitle));
        // The long description starts cut off with "...". Tapping more must relabel it Read Less
        // and show the full text.
        assertTrue(text(first, R.id.tvDesc).endsWith("..."));
        first.findViewById(R.id.tvMore).performClick();
        assertEquals("Read Less", text(first, R.id.tvMore));
        assertTrue(text(first, R.id.tvDesc).endsWith("move to Saturday."));

        first.findViewById(R.id.lnrShare).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        // The row shows Holiday while the shared text has holiday, just as the post added as
        // sports week later shows as Sports week.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hope Student\nPost Name:-holiday\nDescription:-The college is closed"));

        scrollToEnd(home);
        // The second page adds three posts, 13 rows in all, and its first post is at row 10.
        rv = wall(home, 13);
        assertEquals("Exam schedule", text(row(rv, 10), R.id.tvTitle));
        row(rv, 10).findViewById(R.id.lnrShare).performClick();
        Intent examShare = nextStarted(home);
        assertEquals("application/pdf", examShare.getType());
        Uri exam = examShare.getParcelableExtra(Intent.EXTRA_STREAM);
        assertProvided(exam, "d", "10_Exam Schedule.pdf", "10_exam%20schedule.pdf");
        assertEquals("Welcome", text(row(rv, 12), R.id.tvTitle));

        addPost(server, 16, "sports week");
        pullDown(home);
        // Refreshing drops the paged rows and reloads the first page, with the new post 16 on top.
        rv = wall(home, 10);
        assertEquals("Sports week", text(row(rv, 0), R.id.tvTitle));
    }

    @Test
    public void pagingEndsWithTheLastPost() throws Exception {
        HomeActivity home = home("9876543210");
        wall(home, 10);
        scrollToEnd(home);
        RecyclerView rv = wall(home, 13);
        // After the first extra page the last row's tvNoMore is still hidden. The second scroll
        // finds no further posts, so it must show tvNoMore and leave the count at 13.
        assertEquals(View.GONE, row(rv, 12).findViewById(R.id.tvNoMore).getVisibility());
        scrollToEnd(home);
        waitFor(() -> row(rv, 12).findViewById(R.id.tvNoMore).getVisibility() == View.VISIBLE);
        assertEquals(13, rv.getAdapter().getItemCount());
    }

    @Test
    public void pageRefusedByTheServerIsAskedForAgainOnTheNextScroll() throws Exception {
        HomeActivity home = home("9876543210");
        wall(home, 10);
        String token = server.settings.getProperty("token");
        // Blanking the server's token makes it refuse the page request. After the token is
        // restored, scrolling to the top and then to the end again must request the same page and
        // reach 13 rows.
        server.settings.setProperty("token", "");
        scrollToEnd(home);
        settle();
        server.settings.setProperty("token", token);
        home.findViewById(R.id.nestScroll).scrollTo(0, 0);
        scrollToEnd(home);
        wall(home, 13);
    }

    @Test
    public void offlineWallKeepsItsPostsAndRefreshesOnceBackOnline() throws Exception {
        HomeActivity home = home("9876543210");
        wall(home, 10);
        // Keeps what network(null) returns so that network(online) can restore the connection
        // later.
        NetworkInfo online = network(null);
        pullDown(home);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        scrollToEnd(home);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        // Neither the refresh nor the page request may clear the 10 rows already shown.
        assertEquals(10, wall(home, 10).getAdapter().getItemCount());

        network(online);
        // Back online, scrolling to the top and then to the end requests the page again, and a
        // later pull must bring the newly added post to the top.
        home.findViewById(R.id.nestScroll).scrollTo(0, 0);
        scrollToEnd(home);
        wall(home, 13);
        addPost(server, 16, "sports week");
        pullDown(home);
        waitFor(() -> text(row(home.findViewById(R.id.rvData), 0), R.id.tvTitle).equals("Sports week"));
    }

    @Test
    public void rowsReboundAfterPagingHideTheThreeVideosTheirHolderShowed() throws Exception {
        JsonArray posts = server.store.getAsJsonArray("posts");
        // These indices are positions in the store's posts array, not rows on the wall. Posts 3, 5
        // and 6 become videos using post 9's file_list, and post 10 gets a single YouTube link.
        for (int i : new int[]{3, 5, 6}) {
            posts.get(i).getAsJsonObject().addProperty("type", "v");
            posts.get(i).getAsJsonObject().add("file_list", posts.get(9).getAsJsonObject().get("file_list"));
        }
        posts.get(10).getAsJsonObject().addProperty("file_list", "https://www.youtube.com/watch?v=hopeVid0013");
        HomeActivity home = home("9876543210");
        wall(home, 10);
        scrollToEnd(home);
        // The page's rebind gives rows 1, 2 and 4 (audio, one video, documents) the holders of
        // rows 6, 7 and 9, which showed three videos.
        RecyclerView rv = wall(home, 13);
        for (int i : new int[]{1, 2, 4}) {
            assertEquals(View.GONE, row(rv, i).findViewById(R.id.frmFiles7).getVisibility());
        }
    }

    @Test
    public void imageOpensThePagerAtThatImage() throws Exception {
        HomeActivity home = home("9876543210");
        // The gallery must hold the row's three images and open at index 1.
        row(wall(home, 10), 6).findViewById(R.id.ivImage5).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        GalleryViewActivity gallery = Robolectric.buildActivity(GalleryViewActivity.class, open).setup().get();
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void videoOpensThePlayer() throws Exception {
        HomeActivity home = home("9876543210");
        row(wall(home, 10), 8).findViewById(R.id.ytThumbnail1).performClick();
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        // The player is cued only after an asynchronous initialisation, so the video id is polled
        // rather than read at once.
        waitFor(() -> "hopeVid0006".equals(view.getCuedVideoId()));
        assertEquals("annual day", text(player.getWindow().getDecorView(), R.id.tvName));
    }

    @Test
    public void audioIsSharedThroughTheProvider() throws Exception {
        HomeActivity home = home("9876543210");
        RecyclerView audio = row(wall(home, 10), 9).findViewById(R.id.rvFilesNew);
        assertEquals("AUDIO", text(audio.getChildAt(0), R.id.tvType));
        menu(audio.getChildAt(0).findViewById(R.id.ivMenu), R.id.share);
        Intent send = chosen(home);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertProvided((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), "a", "13_Anthem.wav", "13_Anthem.wav");
    }

    @Test
    public void fileMissingOnTheServerIsNeitherOpenedNorShared() throws Exception {
        JsonArray posts = server.store.getAsJsonArray("posts");
        // Two file names the server does not hold. Opening the audio file and sharing row 4 must
        // each end in the connection toast, and neither may start any activity.
        posts.get(3).getAsJsonObject().addProperty("file_list", "15_Gone.wav");
        posts.get(8).getAsJsonObject().addProperty("file_list", "16_Gone.pdf");
        HomeActivity home = home("9876543210");
        RecyclerView rv = wall(home, 10);
        ((RecyclerView) row(rv, 9).findViewById(R.id.rvFilesNew)).getChildAt(0).performClick();
        settle();
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        row(rv, 4).findViewById(R.id.lnrShare).performClick();
        settle();
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void imagesShareWaitsForTheOnesStillDownloading() throws Exception {
        HomeActivity home = home("9876543210");
        // Copies one of the row's two images into the app's i folder before sharing, so only the
        // other has to be fetched. Tapping the snackbar's action then leads to a chooser with both
        // images, the copied one first.
        File folder = WebServices.createFolders(home, "i");
        Files.copy(Paths.get("stubs/data/files/2_Rally.png"), new File(folder, "2_Rally.png").toPath());
        row(wall(home, 10), 7).findViewById(R.id.lnrShare).performClick();
        settle();
        home.findViewById(R.id.snackbar_action).performClick();
        List<Uri> shared = chosen(home).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, shared.size());
        assertProvided(shared.get(0), "i", "2_Rally.png", "2_Rally.png");
        assertProvided(shared.get(1), "i", "3_Seminar.png", "3_seminar.png");
    }
}
