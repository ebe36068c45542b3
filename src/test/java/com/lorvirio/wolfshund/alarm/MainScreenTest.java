/*
 * Drives the main screen as a user would: each test starts MainActivity over the alarms and quick
 * buttons the database already holds, such as At 8, then taps rows, buttons, the drawer or the
 * slide handle and checks the database, the shadow AlarmManager, the notifications and the toasts.
 * Layout types are written to the preferences before startMain or before a refreshAlarms
 * broadcast, since the tests see a new layout only after one of those. A click that changes the
 * database is followed by idle(), because its result reaches the screen only on the next idle of
 * the main looper.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.wolfshund.models.AlarmModel;
import com.lorvirio.wolfshund.models.QuickButtonModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    private static RecyclerView alarmList(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rvListActiveAlarms);
    }

    @Test
    public void activatingAnAlarmSchedulesItAndDeactivatingCancelsIt() {
        MainActivity activity = startMain();

        // The same activate button turns the alarm on here and off again further down.
        rowOf(alarmList(activity), "At 8").findViewById(R.id.buttonActivate).performClick();
        idle();

        AlarmModel alarm = alarmNamed("At 8");
        assertTrue(alarm.active);
        // The expected time is today at 08:00:00.000, moved to tomorrow when that moment has
        // already passed: a run at 09:15 expects tomorrow's 8:00, a run at 06:00 expects today's.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 8);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The one-second tolerance allows for the clock moving between the app's reckoning and the
        // test's.
        assertEquals(next.getTimeInMillis(), alarm.alarmAt, 1000);

        // The alarm must be exact and able to wake the device in idle mode (RTC_WAKEUP, a zero
        // window, allowWhileIdle), and it fires a broadcast to OnAlarmReceiver carrying the
        // alarm's _id as alarmId.
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
        assertEquals(alarm.alarmAt, scheduled.triggerAtTime);
        assertEquals(0, scheduled.getWindowLengthMs());
        assertTrue(scheduled.allowWhileIdle);
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(OnAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(alarm._id, fired.getLongExtra("alarmId", -1));

        // The ongoing notification is posted under the alarm's _id cast to int, titled with the
        // name, showing the time in FORMAT_TIME and offering Dismiss as its first action.
        Notification notification = notificationManager().getNotification((int) alarm._id);
        assertEquals("At 8", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Utils.getTimeInFormat(Utils.FORMAT_TIME, alarm.alarmAt), notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Dismiss", notification.actions[0].title);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Alarm set for \\d+ hours and \\d+ minutes from now"));

        // Deactivating resets alarmAt to 0, cancels the scheduled alarm and takes down its
        // notification.
        rowOf(alarmList(activity), "At 8").findViewById(R.id.buttonActivate).performClick();
        idle();

        assertFalse(alarmNamed("At 8").active);
        assertEquals(0, alarmNamed("At 8").alarmAt);
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        assertNull(notificationManager().getNotification((int) alarm._id));
    }

    @Test
    public void bottomLayoutListsActiveAlarmsAboveTheFavouritesRow() {
        // Favourites layout type 2 puts the two inactive alarms in the favourites row and active
        // alarms in the list, where the alarm built from the first quick button is the single row.
        prefs().setCustomInt("FAVORITE_ALARM_LAYOUT_TYPE", 2);
        QuickButtonModel button = db().getAllQuickButtons().get(0);
        db().addAlarm(Utils.setAlarmFromButton(button));
        MainActivity activity = startMain();

        LinearLayout favourites = (LinearLayout) activity.findViewById(R.id.llInsideScrollViewForAlarms);
        assertEquals(2, favourites.getChildCount());
        assertEquals(1, alarmList(activity).getChildCount());

        // Activating from the favourites row moves the alarm into the list; rowOf throws when a
        // row is missing, so its bare call is itself the check.
        rowOf(favourites, "At 7:30").findViewById(R.id.activateButton).performClick();
        idle();

        assertTrue(alarmNamed("At 7:30").active);
        assertEquals(1, favourites.getChildCount());
        rowOf(alarmList(activity), "At 7:30");

        // a temporary alarm stopped from the list is deleted
        rowOf(alarmList(activity), button.nameOfAlarm).findViewById(R.id.activateButton).performClick();
        idle();

        // The stopped temporary alarm is gone from the database, leaving only At 7:30 in the list.
        assertNull(alarmNamed(button.nameOfAlarm));
        assertEquals(1, alarmList(activity).getChildCount());
    }

    @Test
    public void layoutsChangedInTheSettingsShowOnTheNextRefresh() {
        // With quick button layout type 3 both stored alarms are in the list; the preferences are
        // then changed under the running screen and take effect only when refreshAlarms arrives.
        prefs().setCustomInt("QUICK_BUTTON_LAYOUT_TYPE", 3);
        MainActivity activity = startMain();
        assertEquals(2, alarmList(activity).getChildCount());

        prefs().setCustomInt("FAVORITE_ALARM_LAYOUT_TYPE", 2);
        prefs().setCustomInt("QUICK_BUTTON_LAYOUT_TYPE", 2);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("refreshAlarms"));
        idle();

        // The adapter's count follows the data without waiting for a layout pass; the strip and
        // its label must also have a real height, not only be visible.
        assertEquals(0, alarmList(activity).getAdapter().getItemCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.llInsideScrollViewForAlarms)).getChildCount());
        View strip = activity.findViewById(R.id.hsvQuickButtons);
        assertTrue(strip.isShown());
        assertTrue(strip.getHeight() > 0);
        assertTrue(activity.findViewById(R.id.favoriteQuickButtonLabel).getHeight() > 0);
    }

    @Test
    public void quickButtonSetsATemporaryAlarmAfterItsTime() {
        // Quick button layout type 2 shows the buttons as a row, whose second child is the
        // seven-and-a-half-hour button.
        prefs().setCustomInt("QUICK_BUTTON_LAYOUT_TYPE", 2);
        MainActivity activity = startMain();
        LinearLayout buttons = (LinearLayout) activity.findViewById(R.id.llInsideScrollViewForButtons);
        assertEquals("After 7 and half hours", ((TextView) buttons.getChildAt(1)).getText().toString());

        long before = System.currentTimeMillis();
        buttons.getChildAt(1).performClick();
        idle();

        AlarmModel alarm = alarmNamed("After 7 and half hours");
        assertTrue(alarm.tempAlarm);
        assertTrue(alarm.active);
        // The delay is (7 × 60 + 30) minutes = 27,000,000 ms, so alarmAt must lie between the
        // click time plus that delay and the current time plus it.
        long after = (7 * 60 + 30) * 60 * 1000L;
        assertTrue(alarm.alarmAt >= before + after && alarm.alarmAt <= System.currentTimeMillis() + after);
        assertEquals(alarm.alarmAt, alarmManager().peekNextScheduledAlarm().triggerAtTime);
        TextView name = (TextView) rowOf(alarmList(activity), "After 7 and half hours").findViewById(R.id.tvAlarmName);
        // A temporary alarm's name is drawn in button_color_red.
        assertEquals(activity.getResources().getColor(R.color.button_color_red), name.getCurrentTextColor());
    }

    /**
     * Builds a single-pointer event with down and event times of 0 and hands it straight to the
     * view; recycling returns it to the pool after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void slideMenuHandleOpensAndClosesByTapAndDrag() {
        // The handle's tag is 1 while the slide menu is open and 2 while closed, and the dim layer
        // is visible only while the menu is open.
        prefs().setCustomInt("QUICK_BUTTON_LAYOUT_TYPE", 3);
        MainActivity activity = startMain();
        ImageButton handle = (ImageButton) activity.findViewById(R.id.buttonQuickButtonOption2);
        View dim = activity.findViewById(R.id.dimForMenuQuickButtons);
        assertEquals(View.VISIBLE, handle.getVisibility());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.llQuickButtonOption2)).getChildCount());
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        // a tap opens the menu and another closes it
        touch(handle, MotionEvent.ACTION_DOWN, width - 10, 300);
        touch(handle, MotionEvent.ACTION_UP, width - 10, 300);
        assertEquals(1, handle.getTag());
        assertEquals(View.VISIBLE, dim.getVisibility());
        touch(handle, MotionEvent.ACTION_DOWN, width - 10, 300);
        touch(handle, MotionEvent.ACTION_UP, width - 10, 300);
        assertEquals(2, handle.getTag());
        assertEquals(View.GONE, dim.getVisibility());

        // dragged past half of the menu it opens, and the handle keeps its height
        touch(handle, MotionEvent.ACTION_DOWN, width - 10, 400);
        touch(handle, MotionEvent.ACTION_MOVE, width / 2, 400);
        touch(handle, MotionEvent.ACTION_UP, width / 2, 400);
        assertEquals(1, handle.getTag());
        assertEquals(View.VISIBLE, dim.getVisibility());
        // The handle's Y after the drag is what the preferences hold, and rebuilding the main
        // screen with selectItem(0) puts the handle back at that same Y.
        float y = handle.getY();
        assertEquals(y, prefs().getCustomFloat("POSITION_OF_OPTION_FOR_QUICK_BUTTON"), 0);

        dim.performClick();
        assertEquals(2, handle.getTag());
        activity.selectItem(0);
        idle();
        assertEquals(y, activity.findViewById(R.id.buttonQuickButtonOption2).getY(), 0);
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndRefreshFollowsTheDatabase() {
        MainActivity activity = startMain();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // The classes follow the order of the drawer entries, and the loop pairs them by index.
        Class<?>[] screens = {MainFragment.class, AddNewAlarmFragment.class, AddNewQuickButtonFragment.class,
                AlarmsFragment.class, QuickButtonsFragment.class, SettingsFragment.class, MembersFragment.class};
        // Clicked from last to first, so the walk ends on the main screen, where the refresh check
        // below finds the alarm list.
        for (int i = screens.length - 1; i >= 0; i--) {
            drawer.performItemClick(drawer.getChildAt(i), i, i);
            idle();
            assertEquals(screens[i], activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertEquals(drawer.getAdapter().getItem(i), activity.getTitle().toString());
        }

        AlarmModel alarm = alarmNamed("At 8");
        alarm.nameOfAlarm = "Renamed";
        db().updateAlarm(alarm);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("refreshAlarms"));
        idle();
        assertNotNull(rowOf(alarmList(activity), "Renamed"));
    }
}
