/*
 * Follows an alarm from the moment it fires to the moment it goes quiet: the scheduled
 * PendingIntent reaches AlarmService, which opens AlarmActivity, and the tests stop or snooze it
 * by button, slide, back key, PIN or colour check, or notification action, and finally restart the
 * device. Most tests build AlarmActivity directly through ring(), skipping the service. Each local
 * refreshAlarms broadcast is collected in refreshes, so a test can count how often the app asked
 * its screens to reload, and the looper's clock drives countdowns without real waiting.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirio.wolfshund.custom_circle_progress_view.DonutProgress;
import com.lorvirio.wolfshund.models.AlarmModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RingingTest extends AppTest {

    private Application app;
    private final List<Intent> refreshes = new ArrayList<>();

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        // an asset is told apart by where it starts in the app's package
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, new IntentFilter("refreshAlarms"));
    }

    /**
     * Turns the alarm on through the app's own Utils and writes it back, so the database and the
     * returned model agree before the alarm rings.
     */
    private static AlarmModel activeAlarm(String name) {
        AlarmModel alarm = alarmNamed(name);
        Utils.activateAlarmModel(alarm);
        db().updateAlarm(alarm);
        return alarm;
    }

    /**
     * Starts AlarmActivity as the service would, with the alarm's _id and its alarmCurrentTime;
     * the tests pass 1 for a first ring, 2 for the second auto snooze round and -1 after a snooze.
     */
    private AlarmActivity ring(AlarmModel alarm, int currentTime) {
        Intent intent = new Intent(app, AlarmActivity.class).putExtra("alarmId", alarm._id).putExtra("alarmCurrentTime", currentTime);
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertRescheduled(AlarmModel alarm, int minutes) {
        // at the start of the minute the snooze ends in
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager().peekNextScheduledAlarm();
        // The trigger must fall in the last minute before the snooze ends, with a second of slack:
        // for 10 minutes, more than 539,000 ms and at most 600,000 ms from now.
        long fromNow = scheduled.triggerAtTime - System.currentTimeMillis();
        assertTrue(fromNow + " ms", fromNow > (minutes - 1) * 60 * 1000L - 1000 && fromNow <= minutes * 60 * 1000L);
        assertTrue(scheduled.allowWhileIdle);
        assertEquals(alarm._id, shadowOf(scheduled.operation).getSavedIntent().getLongExtra("alarmId", -1));
    }

    // the text a view draws
    private static String drawnText(View view) {
        // Records each string passed to drawText(String, float, float, Paint) while the view
        // draws, which is how DonutProgress shows the seconds left; other drawText overloads are
        // not captured.
        final StringBuilder drawn = new StringBuilder();
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    private void assertQuiet(AlarmActivity activity) {
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.player).getState());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAlarmRingsAtItsTimeAndSnoozesByItselfAfterItsDuration() throws Exception {
        AlarmModel alarm = activeAlarm("At 8");
        // Schedules the alarm as its first ring and fires the PendingIntent by hand; the receiver
        // must start AlarmService, whose work the test then runs itself by calling onHandleIntent.
        Utils.setAlarmManager(app, alarm, 1);

        alarmManager().peekNextScheduledAlarm().operation.send();
        idle();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), serviceIntent.getComponent().getClassName());
        AlarmService service = Robolectric.buildService(AlarmService.class, serviceIntent).create().get();
        service.onHandleIntent(serviceIntent);

        // The service takes one wake lock and has released it by the time it returns, the alarm's
        // notification is gone, and AlarmActivity is opened with the alarm's _id.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
        assertFalse(wakeLock.isHeld());
        assertNull(notificationManager().getNotification((int) alarm._id));
        Intent ringIntent = shadowOf(service).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), ringIntent.getComponent().getClassName());
        assertEquals(alarm._id, ringIntent.getLongExtra("alarmId", -1));

        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, ringIntent).setup().get();
        idle();
        assertEquals("At 8", text(activity, R.id.tvForAlarmName));
        assertEquals("Alarm will snooze in:", text(activity, R.id.tempAlarmLabel));
        // The sound plays in a loop while the vibrator runs.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.player).getState());
        assertTrue(activity.player.isLooping());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        DonutProgress countdown = (DonutProgress) activity.findViewById(R.id.donut_progress);
        // The countdown starts at 30, or 29 once a second has passed; 10 seconds later it shows 10
        // less, at 29 seconds the alarm still rings, and at the 30th second it snoozes by itself
        // for 10 minutes.
        int secondsLeft = Integer.parseInt(drawnText(countdown));
        assertTrue(secondsLeft + " s", secondsLeft >= 29 && secondsLeft <= 30);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(String.valueOf(secondsLeft - 10), drawnText(countdown));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertQuiet(activity);
        assertRescheduled(alarm, 10);
        assertEquals("Snooze 10", notificationManager().getNotification((int) alarm._id).actions[1].title);
    }

    @Test
    public void eachKindOfSoundIsPlayedFromItsSource() throws Exception {
        // Each sound path is paired with the source it must play from: -1, the FROM_ASSETS: prefix
        // and a missing file all play the bundled music_1.mp3, -2 plays the default alarm ringtone
        // and an existing file plays from its path.
        AlarmModel alarm = alarmNamed("At 8");
        AssetFileDescriptor asset = app.getAssets().openFd("music_1.mp3");
        DataSource bundled = DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
        // A real temporary file is needed so that its path exists; the last path does not.
        File song = File.createTempFile("song", ".mp3");
        String[] paths = {"-1", "-2", song.getAbsolutePath(), "FROM_ASSETS:music_1.mp3", "/no/such/song.mp3"};
        DataSource[] sources = {bundled, DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                DataSource.toDataSource(song.getAbsolutePath()), bundled, bundled};

        for (int i = 0; i < paths.length; i++) {
            alarm.soundPath = paths[i];
            db().updateAlarm(alarm);
            AlarmActivity activity = ring(alarm, 1);
            assertEquals(paths[i], sources[i], shadowOf(activity.player).getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.player).getState());
        }
    }

    @Test
    public void stoppingByButtonOrSlideSilencesAndDeactivatesTheAlarm() {
        AlarmModel alarm = activeAlarm("At 8");
        AlarmActivity activity = ring(alarm, 1);
        // With the default stop type the stop button is used and the slide is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rlForStopSlide).getVisibility());
        activity.findViewById(R.id.buttonStop).performClick();
        idle();

        assertQuiet(activity);
        // Stopping turns the alarm off, resets alarmAt to 0, sends one refreshAlarms and sends the
        // user to the home screen.
        assertFalse(db().getAlarmById(alarm._id).active);
        assertEquals(0, db().getAlarmById(alarm._id).alarmAt);
        assertEquals(1, refreshes.size());
        assertEquals(Intent.CATEGORY_HOME, shadowOf(activity).getNextStartedActivity().getCategories().iterator().next());

        // a temporary alarm, stopped by the slide, is deleted
        prefs().setCustomInt("stopAndSnoozeType", 2);
        db().addAlarm(Utils.setAlarmFromButton(db().getAllQuickButtons().get(0)));
        // getLastAlarm reads back the new alarm with the _id the database gave it.
        AlarmModel temporary = db().getLastAlarm();
        activity = ring(temporary, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.buttonStop).getVisibility());
        View handle = activity.findViewById(R.id.stopViewForSlide);
        float target = activity.findViewById(R.id.stopViewForSlideTarget).getX();
        // A press alone does not stop the alarm; moving one pixel past the target's X does, with
        // no release needed.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(activity.isFinishing());
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, target + 1, 1, 0));
        idle();

        assertQuiet(activity);
        assertNull(alarmNamed(temporary.nameOfAlarm));
        assertEquals(2, refreshes.size());
    }

    @Test
    public void snoozingByButtonOrBackKeyRingsAgainAfterTheSnoozeDuration() {
        AlarmModel alarm = activeAlarm("At 7:30");
        // A 4-minute snooze differs from the 10 the notification's snooze action shows, so the two
        // lengths can be told apart.
        alarm.durationOfSnooze = 4;
        db().updateAlarm(alarm);
        AlarmActivity activity = ring(alarm, 1);
        activity.findViewById(R.id.buttonSnooze).performClick();
        idle();

        assertQuiet(activity);
        assertRescheduled(alarm, 4);
        // The toast names the snooze length, while the notification's snooze action keeps its own
        // length of 10.
        assertEquals("Alarm snooze for 4 minutes.", ShadowToast.getTextOfLatestToast());
        Notification notification = notificationManager().getNotification((int) alarm._id);
        assertEquals("Snooze 10", notification.actions[1].title);

        // The first snooze's schedule is removed before the second ring, so the check below can
        // only see the back key's reschedule.
        Utils.removeAlarmManager(app, alarm);
        activity = ring(alarm, -1);
        activity.onBackPressed();
        idle();
        assertQuiet(activity);
        assertRescheduled(alarm, 4);
    }

    @Test
    public void autoSnoozeRepeatsItsCountThenFallsBackToTheBasicFlow() throws Exception {
        AlarmModel alarm = activeAlarm("At 8");
        // Each auto snooze round rings for 5 seconds and then snoozes for 3 minutes, for 2 rounds.
        alarm.autoSnoozeOption = true;
        alarm.autoSnoozeAlarmDuration = 5;
        alarm.autoSnoozeSnoozeDuration = 3;
        alarm.autoSnoozeRepeatTimes = 2;
        db().updateAlarm(alarm);

        AlarmActivity activity = ring(alarm, 1);
        // The label numbers the round; the first ring, alarmCurrentTime 1, reads round 1.
        assertEquals("1. auto snooze in ", text(activity, R.id.tempAlarmLabel));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertQuiet(activity);
        assertRescheduled(alarm, 3);
        // Firing the snooze alarm starts the service with alarmCurrentTime raised to 2.
        alarmManager().peekNextScheduledAlarm().operation.send();
        idle();
        assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("alarmCurrentTime", -1));

        // With alarmCurrentTime equal to the repeat count of 2, the ring shows the basic flow's
        // label again.
        activity = ring(alarm, 2);
        assertEquals("Alarm will snooze in:", text(activity, R.id.tempAlarmLabel));
    }

    @Test
    public void smartStopWithAPinStopsOnceThePinIsTyped() {
        AlarmModel alarm = activeAlarm("At 8");
        alarm.smartStopAlarm = true;
        db().updateAlarm(alarm);
        AlarmActivity activity = ring(alarm, 1);
        // With smart stop on, the stop button opens SmartPinActivity for request 101 instead of
        // stopping, so the alarm keeps ringing.
        activity.findViewById(R.id.buttonStop).performClick();
        ShadowActivity.IntentForResult smart = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SmartPinActivity.class.getName(), smart.intent.getComponent().getClassName());
        assertEquals(101, smart.requestCode);
        assertFalse(activity.isFinishing());

        SmartPinActivity pin = Robolectric.buildActivity(SmartPinActivity.class, smart.intent).setup().get();
        String digits = "";
        for (int i = 1; i <= 4; i++) {
            digits += text(pin, pin.getResources().getIdentifier("tvSelectedPin" + i, "id", pin.getPackageName()));
        }
        // The wrong entry changes only the first digit, adding 1 modulo 10: 4821 becomes 5821 and
        // 9021 becomes 0021.
        String wrong = "" + (char) ('0' + (digits.charAt(0) - '0' + 1) % 10) + digits.substring(1);
        for (String entry : new String[]{wrong, digits}) {
            for (char digit : entry.toCharArray()) {
                pin.findViewById(pin.getResources().getIdentifier("buttonKeypad" + digit, "id", pin.getPackageName())).performClick();
            }
            // A wrong PIN keeps the activity open and clears the entry, so the first value shows _
            // again.
            if (entry.equals(wrong)) {
                assertFalse(pin.isFinishing());
                assertEquals("_", text(pin, R.id.tvPinValue1));
            }
        }
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());

        // The OK result, handed back to the ringing activity, stops and deactivates the alarm.
        shadowOf(activity).receiveResult(smart.intent, Activity.RESULT_OK, null);
        idle();
        assertQuiet(activity);
        assertFalse(db().getAlarmById(alarm._id).active);
    }

    @Test
    public void aCancelledSmartStopLetsTheSlideAskAgain() {
        // With slide stop and smart stop both on, each slide opens SmartPinActivity.
        prefs().setCustomInt("stopAndSnoozeType", 2);
        AlarmModel alarm = activeAlarm("At 8");
        alarm.smartStopAlarm = true;
        db().updateAlarm(alarm);
        AlarmActivity activity = ring(alarm, 1);
        View handle = activity.findViewById(R.id.stopViewForSlide);
        float target = activity.findViewById(R.id.stopViewForSlideTarget).getX();

        // Two rounds check that a cancelled PIN leaves the alarm ringing and that the next slide
        // asks for the PIN again.
        for (int slide = 0; slide < 2; slide++) {
            handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, target + 1, 1, 0));
            ShadowActivity.IntentForResult smart = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(SmartPinActivity.class.getName(), smart.intent.getComponent().getClassName());
            shadowOf(activity).receiveResult(smart.intent, Activity.RESULT_CANCELED, null);
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smartSnoozeWithColoursSnoozesOnceTheColoursAreTyped() {
        // Smart snooze type 2 asks for colours, opening SmartColorActivity for request 102.
        prefs().setCustomInt("smartSnoozeType", 2);
        AlarmModel alarm = activeAlarm("At 8");
        alarm.smartStopSnooze = true;
        db().updateAlarm(alarm);
        AlarmActivity activity = ring(alarm, 1);
        activity.findViewById(R.id.buttonSnooze).performClick();
        ShadowActivity.IntentForResult smart = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SmartColorActivity.class.getName(), smart.intent.getComponent().getClassName());
        assertEquals(102, smart.requestCode);

        SmartColorActivity colors = Robolectric.buildActivity(SmartColorActivity.class, smart.intent).setup().get();
        Button[] keys = new Button[4];
        // For each of the four shown colours the keypad key of the same ColorDrawable colour is
        // found among keys 1 to 9; if two keys share a colour the later one is kept.
        for (int i = 0; i < 4; i++) {
            int colour = ((ColorDrawable) colors.findViewById(colors.getResources().getIdentifier("viewSelectedColor" + (i + 1), "id", colors.getPackageName())).getBackground()).getColor();
            for (int k = 1; k <= 9; k++) {
                Button key = (Button) colors.findViewById(colors.getResources().getIdentifier("buttonKeypadColor" + k, "id", colors.getPackageName()));
                if (((ColorDrawable) key.getBackground()).getColor() == colour) {
                    keys[i] = key;
                }
            }
        }
        // The first key pressed is a different key from the right first one, key 2 when that is
        // key 1 and key 1 otherwise; with the other three right, the activity must stay open.
        Button other = (Button) colors.findViewById(keys[0] == colors.findViewById(R.id.buttonKeypadColor1) ? R.id.buttonKeypadColor2 : R.id.buttonKeypadColor1);
        for (Button key : new Button[]{other, keys[1], keys[2], keys[3]}) {
            key.performClick();
        }
        assertFalse(colors.isFinishing());
        for (Button key : keys) {
            key.performClick();
        }
        assertTrue(colors.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(colors).getResultCode());

        shadowOf(activity).receiveResult(smart.intent, Activity.RESULT_OK, null);
        idle();
        assertQuiet(activity);
        assertRescheduled(alarm, 10);
    }

    @Test
    public void notificationActionsSnoozeAndDismissTheAlarm() throws Exception {
        AlarmModel alarm = activeAlarm("At 8");
        // The notification's snooze length is set to 15, and setAlarmManagerWhenSnooze posts the
        // notification that offers it.
        alarm.notificationButton = 15;
        db().updateAlarm(alarm);
        Utils.setAlarmManagerWhenSnooze(app, alarm, -1);

        Notification.Action[] actions = notificationManager().getNotification((int) alarm._id).actions;
        assertEquals("Snooze 15", actions[1].title);
        // The snooze action starts NotificationSnoozeReceiverActivity, which reschedules the alarm
        // 15 minutes ahead and finishes at once.
        actions[1].actionIntent.send();
        Intent snooze = shadowOf(app).getNextStartedActivity();
        Activity receiver = Robolectric.buildActivity(NotificationSnoozeReceiverActivity.class, snooze).setup().get();
        assertTrue(receiver.isFinishing());
        assertRescheduled(alarm, 15);

        // The dismiss action is taken from the notification as it stands after the snooze; it
        // turns the alarm off, clears the schedule, removes the notification and sends one
        // refreshAlarms.
        PendingIntent dismiss = notificationManager().getNotification((int) alarm._id).actions[0].actionIntent;
        dismiss.send();
        receiver = Robolectric.buildActivity(NotificationDismissReceiverActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(receiver.isFinishing());
        assertFalse(db().getAlarmById(alarm._id).active);
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        assertNull(notificationManager().getNotification((int) alarm._id));
        assertEquals(1, refreshes.size());
    }

    @Test
    public void afterABootAlarmsAheadAreScheduledAgainAndPastOnesDeactivated() {
        // One alarm an hour ahead, one an hour past and a temporary alarm an hour past are stored
        // before the boot broadcast.
        long hour = 60 * 60 * 1000L;
        AlarmModel ahead = alarmNamed("At 8");
        ahead.active = true;
        ahead.alarmAt = System.currentTimeMillis() + hour;
        db().updateAlarm(ahead);
        AlarmModel past = alarmNamed("At 7:30");
        past.active = true;
        past.alarmAt = System.currentTimeMillis() - hour;
        db().updateAlarm(past);
        AlarmModel temporary = Utils.setAlarmFromButton(db().getAllQuickButtons().get(0));
        temporary.alarmAt = System.currentTimeMillis() - hour;
        db().addAlarm(temporary);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        // Only the alarm ahead is scheduled again, at its own time; the past one is turned off
        // with alarmAt 0, and the past temporary one is deleted.
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        assertEquals(ahead.alarmAt, alarmManager().peekNextScheduledAlarm().triggerAtTime);
        assertTrue(db().getAlarmById(ahead._id).active);
        assertFalse(db().getAlarmById(past._id).active);
        assertEquals(0, db().getAlarmById(past._id).alarmAt);
        assertNull(alarmNamed(temporary.nameOfAlarm));
    }
}
