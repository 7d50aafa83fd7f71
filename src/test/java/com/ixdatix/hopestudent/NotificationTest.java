/*
 * Checks that OneSignal events drive the app. A received notification reloads the home wall, and
 * an opened notification of type "post" starts HomeActivity, whose wall is then checked.
 */
package com.ixdatix.hopestudent;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.ixdatix.hopestudent.WallTest.wall;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTest {

    @Test
    public void receivedNotificationReloadsTheWall() throws Exception {
        HomeActivity home = home("9876543211");
        wall(home, 10);
        // Post 16 is added to the store only after the wall has loaded 10 posts, so it can appear
        // only if the delivery makes the wall load again.
        WallTest.addPost(server, 16, "sports week");
        OneSignal.deliver(new JSONObject());
        waitFor(() -> text(row(home.findViewById(R.id.rvData), 0), R.id.tvTitle).equals("Sports week"));
    }

    @Test
    public void openedNotificationBringsHomeWithItsPost() throws Exception {
        home("9876543211");
        // The extras type "post" and lastid "10" start HomeActivity. Its wall is checked with a
        // count of 9 and a different top post from the reloaded wall above.
        OneSignal.open(new JSONObject().put("type", "post").put("lastid", "10"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        RecyclerView rv = wall(Robolectric.buildActivity(HomeActivity.class, intent).setup().get(), 9);
        assertEquals("Rules and schedule", text(row(rv, 0), R.id.tvTitle));
    }
}
