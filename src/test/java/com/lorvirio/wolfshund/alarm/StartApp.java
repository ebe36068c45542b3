/*
 * Prints what the first screen presents rather than asserting it. It writes the window's visible
 * texts, then every entry of the left_drawer adapter through its toString. The activity class is
 * found by reflection from the launch intent, so it follows the manifest's launcher entry. idle()
 * lets queued main-looper work settle before anything is read.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// The start: launches the manifest's launcher activity as Android would and prints the texts its screen shows.
// Run with: mvn -q test -Dtest=StartApp
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();

        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        System.out.println("-- navigation drawer:");
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println(drawer.getAdapter().getItem(i));
        }
    }
}
