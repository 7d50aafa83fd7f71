package com.ixdatix.hopestudent;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.JsonParser;
import com.ixdatix.hopestudent.MediaGallery.activity.YoutubePlayerActivity;
import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.notice.activity.GalleryViewActivity;
import com.ixdatix.hopestudent.notice.activity.MoreViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WallTest extends AppTest {

    static final String OFFLINE = "Please check your internet connection";

    static RecyclerView wall(HomeActivity home, int count) throws InterruptedException {
        RecyclerView rv = home.findViewById(R.id.rvData);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
        return rv;
    }

    static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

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

    /** Pulls the wall down from its top; the layout hands the pull to its listener once its spinner settles. */
    static void pullDown(HomeActivity home) throws Exception {
        home.findViewById(R.id.nestScroll).scrollTo(0, 0);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipe_container))).onRefresh();
    }

    /** Sets the active network and returns the one it replaces. */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo old = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return old;
    }

    /** Returns the intent a chooser was opened for, checking that it names the file through the app's provider. */
    static Intent chosen(Intent chooser, String action) {
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        Uri uri = action.equals(Intent.ACTION_VIEW) ? intent.getData() : (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().startsWith("content://com.ixdatix.hopestudent.provider/"));
        return intent;
    }

    static void assertDownloaded(String kind, String saved, String served) throws Exception {
        File file = new File(WebServices.createFolders(RuntimeEnvironment.getApplication(), kind), saved);
        assertEquals(Files.size(Paths.get("stubs/data/files", served)), file.length());
    }

    static void menu(View row, int item) {
        row.findViewById(R.id.ivMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void wallListsPostsPagesReadsMoreSharesAndRefreshes() throws Exception {
        HomeActivity home = home("9876543210");
        RecyclerView rv = wall(home, 10);
        View first = row(rv, 0);
        assertEquals("Holiday", text(first, R.id.tvTitle));
        assertTrue(text(first, R.id.tvDesc).endsWith("..."));
        first.findViewById(R.id.tvMore).performClick();
        assertEquals("Read Less", text(first, R.id.tvMore));
        assertTrue(text(first, R.id.tvDesc).endsWith("move to Saturday."));

        first.findViewById(R.id.lnrShare).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hope Student\nPost Name:-holiday\nDescription:-The college is closed"));

        scrollToEnd(home);
        rv = wall(home, 13);
        assertEquals("Exam schedule", text(row(rv, 10), R.id.tvTitle));
        assertEquals("Welcome", text(row(rv, 12), R.id.tvTitle));

        addPost(server, 16, "sports week");
        pullDown(home);
        rv = wall(home, 10);
        assertEquals("Sports week", text(row(rv, 0), R.id.tvTitle));
    }

    @Test
    public void pagingEndsWithTheLastPost() throws Exception {
        HomeActivity home = home("9876543210");
        wall(home, 10);
        scrollToEnd(home);
        RecyclerView rv = wall(home, 13);
        assertEquals(View.GONE, row(rv, 12).findViewById(R.id.tvNoMore).getVisibility());
        scrollToEnd(home);
        waitFor(() -> row(rv, 12).findViewById(R.id.tvNoMore).getVisibility() == View.VISIBLE);
        assertEquals(13, rv.getAdapter().getItemCount());
    }

    @Test
    public void offlineWallKeepsItsPostsAndRefreshesOnceBackOnline() throws Exception {
        HomeActivity home = home("9876543210");
        wall(home, 10);
        NetworkInfo online = network(null);
        pullDown(home);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        scrollToEnd(home);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertEquals(10, wall(home, 10).getAdapter().getItemCount());

        network(online);
        addPost(server, 16, "sports week");
        pullDown(home);
        waitFor(() -> text(row(home.findViewById(R.id.rvData), 0), R.id.tvTitle).equals("Sports week"));
    }

    @Test
    public void imageOpensThePagerWhoseShareDownloadsTheImage() throws Exception {
        HomeActivity home = home("9876543210");
        row(wall(home, 10), 6).findViewById(R.id.ivImage5).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        GalleryViewActivity gallery = Robolectric.buildActivity(GalleryViewActivity.class, open).setup().get();
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        gallery.findViewById(R.id.ivShare).performClick();
        chosen(nextStarted(gallery), Intent.ACTION_SEND);
        assertDownloaded("i", "4_sports.png", "4_Sports.png");
    }

    @Test
    public void videoOpensThePlayerAndPlusOpensEveryImage() throws Exception {
        HomeActivity home = home("9876543210");
        RecyclerView rv = wall(home, 10);
        row(rv, 8).findViewById(R.id.ytThumbnail1).performClick();
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        waitFor(() -> "hopeVid0006".equals(view.getCuedVideoId()));
        assertEquals("annual day", text(player.getWindow().getDecorView(), R.id.tvName));

        RecyclerView grid = row(rv, 5).findViewById(R.id.rvFiles);
        assertEquals(4, grid.getAdapter().getItemCount());
        TextView plus = grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvImage);
        assertEquals("+1", plus.getText().toString());
        plus.performClick();
        MoreViewActivity more = Robolectric.buildActivity(MoreViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(5, ((RecyclerView) more.findViewById(R.id.Rcmore)).getAdapter().getItemCount());
    }

    @Test
    public void documentOpensAndAudioIsSharedThroughTheProvider() throws Exception {
        HomeActivity home = home("9876543210");
        RecyclerView rv = wall(home, 10);
        RecyclerView docs = row(rv, 4).findViewById(R.id.rvFilesNew);
        assertEquals("Exam Schedule.pdf", text(docs.getChildAt(0), R.id.tvName));
        menu(docs.getChildAt(0), R.id.download);
        Intent view = chosen(nextStarted(home), Intent.ACTION_VIEW);
        assertEquals("application/pdf", view.getType());
        assertDownloaded("d", "10_Exam%20Schedule.pdf", "10_Exam Schedule.pdf");

        RecyclerView audio = row(rv, 9).findViewById(R.id.rvFilesNew);
        assertEquals("AUDIO", text(audio.getChildAt(0), R.id.tvType));
        menu(audio.getChildAt(0), R.id.share);
        chosen(nextStarted(home), Intent.ACTION_SEND);
        assertDownloaded("a", "13_Anthem.wav", "13_Anthem.wav");
    }
}
