package com.ixdatix.hopestudent;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdatix.hopestudent.acitvity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens an event's screens as the app does: signed in, from the hub an Activity-tab row opens. */
public abstract class EventTest extends AppTest {

    /** Signs in and opens the hub with the intent an Activity-tab row makes. */
    protected MainActivity hub(String mobile, String activityId, String registered) throws Exception {
        signIn(mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("activity_id", activityId).putExtra("registered", registered);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens, as the student 9876543211 on event 1, the hub's screen behind the view with this id. */
    protected <T extends Activity> T fromHub(int id) throws Exception {
        MainActivity main = hub("9876543211", "1", "0");
        return open(main, main.findViewById(id));
    }

    /** Taps a view and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity from, View tap) throws Exception {
        tap.performClick();
        Intent next = nextStarted(from);
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** Waits until the list holds n rows and lays them all out. */
    protected static RecyclerView rows(RecyclerView rv, int n) throws Exception {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        return rv;
    }
}
