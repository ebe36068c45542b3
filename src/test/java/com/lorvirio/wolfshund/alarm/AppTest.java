package com.lorvirio.wolfshund.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.wolfshund.database.DatabaseHandler;
import com.lorvirio.wolfshund.dialogs.WebViewDialog;
import com.lorvirio.wolfshund.models.AlarmModel;
import com.lorvirio.wolfshund.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

// Shared set-up of the Robolectric tests: the app as Android starts it, with helpers to read the screen
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * each test starts from a fresh app, so these overrides are set again before every test
     */
    @Before
    public void setUpHost() {
        // AsyncTask work runs at once; its result comes on the next idle of the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // every sound the app plays is an hour long, longer than any test rings
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60 * 60 * 1000, 0));
    }

    @After
    public void forgetApp() throws Exception {
        // AlarmApp keeps its instance in a static field, which outlives the test's application
        Field instance = AlarmApp.class.getDeclaredField("sInstance");
        // the field is private, so access is opened first; left set, the next test would reach the
        // previous test's instance through it
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * the database of the running app, so it is usable only while a test's app is alive
     */
    static DatabaseHandler db() {
        return AlarmApp.getInstance().getDb();
    }

    static Preferences prefs() {
        return AlarmApp.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * runs every task on the main looper that is due now; delayed tasks wait for idleFor, so call
     * this after each click whose work is posted
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static MainActivity startMain() {
        // setup() takes the activity through create, start, resume and visible; the idle after it
        // lets posted work finish before the screen is read
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * null when no alarm has this name; with two of the same name the first in database order is
     * returned
     */
    static AlarmModel alarmNamed(String name) {
        for (AlarmModel alarm : db().getAllAlarms()) {
            if (alarm.nameOfAlarm.equals(name)) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * the cast is unchecked: a wrong type fails only where the caller uses the result, with a
     * ClassCastException
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    static ShadowNotificationManager notificationManager() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    // the row of a list that shows the alarm or quick button of this name
    static View rowOf(ViewGroup list, String name) {
        // only attached children are searched, so a row scrolled out of a RecyclerView is not
        // found; rows without tvAlarmName are passed over
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvName = (TextView) list.getChildAt(i).findViewById(R.id.tvAlarmName);
            if (tvName != null && tvName.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + visibleTexts(list));
    }

    // starts the app and opens the screen of this drawer entry
    static MainActivity openScreen(int position) {
        MainActivity activity = startMain();
        activity.selectItem(position);
        idle();
        return activity;
    }

    // the texts a user sees in this view, in order
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also looks at the ancestors, so a hidden parent hides its whole subtree and
        // nothing below it is read
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    // empties each field of an add form in turn and taps Add: each shows its own error
    static void assertEachEmptyFieldShowsItsError(Activity activity, int[] fields, String[] messages) {
        for (int i = 0; i < fields.length; i++) {
            EditText field = view(activity, fields[i]);
            // the entered text is put back after the check, so exactly one field is empty at each
            // tap; messages[i] must belong to fields[i]
            String entered = field.getText().toString();
            field.setText("");
            view(activity, R.id.addButton).performClick();
            assertEquals(messages[i], latestDialogMessage());
            field.setText(entered);
        }
    }

    // an add form of a user who is not premium: the paid fields are locked, and a free sticker opens the features page
    static void assertLockedFieldsOpenTheFeaturesPage(Activity activity, int stickerParent, String url) {
        for (int field : new int[]{R.id.etAlarmDuration, R.id.etAutoSnoozeAlarmDuration, R.id.etAutoSnoozeSnoozeDuration,
                R.id.etAutoSnoozeRepeat, R.id.etNotificationAddButton}) {
            assertFalse(view(activity, field).isEnabled());
        }

        // lets work posted up to half a second ahead run before the sticker's bounds are read
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup parent = view(activity, stickerParent);
        // the sticker must be the last child of the parent; every earlier child counts as text it
        // must not cover
        View sticker = parent.getChildAt(parent.getChildCount() - 1);
        // the sticker lies clear of the field's label and text
        Rect onField = new Rect(sticker.getLeft(), sticker.getTop(), sticker.getRight(), sticker.getBottom());
        // an empty rectangle intersects nothing and would pass the loop below, so a sticker of
        // zero size fails here first
        assertFalse(onField.isEmpty());
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View text = parent.getChildAt(i);
            assertFalse(onField.intersects(text.getLeft(), text.getTop(), text.getRight(), text.getBottom()));
        }
        sticker.performClick();

        WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertEquals(url, shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null when no dialog was shown or the latest one is closed; a dialog without tvMessage
        // throws a NullPointerException
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
    }
}
