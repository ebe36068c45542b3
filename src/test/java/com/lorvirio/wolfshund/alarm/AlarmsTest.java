/*
 * Robolectric tests of the alarm screens. Each test drives a form or list through clicks, typed
 * text and touches, lets the main looper run, then checks what the database stores, what
 * AlarmManager has scheduled and what the views show. openAddAlarm opens drawer entry 1, the add
 * alarm form inside MainActivity; other tests use EditAlarmActivity, the list at entry 3 and
 * ChooseSoundActivity. Stored alarms named At 7:30 and At 8 are expected before each test.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.wolfshund.models.AlarmModel;
import com.lorvirio.wolfshund.models.SongModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmsTest extends AppTest {

    private static MainActivity openAddAlarm() {
        return openScreen(1);
    }

    @Test
    public void addingAnAlarmStoresItAsAnInactiveFavourite() {
        MainActivity activity = openAddAlarm();
        EditText name = view(activity, R.id.etNameOfAlarm);
        name.setText("Gym");

        // Tapping the time opens the picker, which hides the add button while it is shown.
        view(activity, R.id.alarmTime).performClick();
        assertEquals(View.VISIBLE, view(activity, R.id.rlForTimePicker).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.addButton).getVisibility());
        // The picker starts at 08, so two presses give 10, and with 45 typed the set button shows
        // 10:45.
        view(activity, R.id.buttonHoursUp).performClick();
        view(activity, R.id.buttonHoursUp).performClick();
        ((EditText) view(activity, R.id.etMinutesSet)).setText("45");
        view(activity, R.id.buttonSetAlarm).performClick();
        assertEquals("10:45", ((TextView) view(activity, R.id.tvAlarmTime)).getText().toString());
        assertEquals(View.GONE, view(activity, R.id.rlForTimePicker).getVisibility());

        ((EditText) view(activity, R.id.etSnoozeDuration)).setText("7");
        // Each click flips a switch from its default; the stored values below show vibration was
        // on and smart dismiss and auto snooze were off.
        view(activity, R.id.switchVibration).performClick();
        view(activity, R.id.switchSmartDismissAlarm).performClick();
        view(activity, R.id.switchAutoSnooze).performClick();
        // Gives the auto snooze panel's animation time to run before its visibility is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, view(activity, R.id.rlAutoSnoozeOption).getVisibility());
        view(activity, R.id.addButton).performClick();
        idle();

        AlarmModel alarm = alarmNamed("Gym");
        assertEquals(10, alarm.hours);
        assertEquals(45, alarm.minutes);
        assertEquals(7, alarm.durationOfSnooze);
        assertFalse(alarm.vibration);
        assertTrue(alarm.smartStopAlarm);
        assertFalse(alarm.smartStopSnooze);
        assertTrue(alarm.autoSnoozeOption);
        // Fields left untouched keep their form defaults, such as 5, 10 and 5 for auto snooze and
        // 75 for volume.
        assertEquals(5, alarm.autoSnoozeAlarmDuration);
        assertEquals(10, alarm.autoSnoozeSnoozeDuration);
        assertEquals(5, alarm.autoSnoozeRepeatTimes);
        assertEquals(30, alarm.alarmDuration);
        assertEquals(10, alarm.notificationButton);
        assertEquals(75, alarm.soundVolume);
        assertEquals("-1", alarm.soundName);
        // A new alarm is stored as a favourite that is neither active nor temporary.
        assertTrue(alarm.favorite);
        assertFalse(alarm.active);
        assertFalse(alarm.tempAlarm);
        // After saving, the form goes back to the default name and the main screen replaces it.
        assertEquals("New alarm", name.getText().toString());
        assertEquals(MainFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        RecyclerView alarms = view(activity, R.id.rvListActiveAlarms);
        alarms.scrollToPosition(2);
        idle();
        rowOf(alarms, "Gym");
    }

    @Test
    public void anEmptyRequiredFieldShowsItsErrorAndStoresNothing() {
        MainActivity activity = openAddAlarm();
        // Turning auto snooze on shows its three fields, so their checks run too.
        view(activity, R.id.switchAutoSnooze).performClick();
        int alarms = db().getAllAlarms().size();
        // fields and messages pair by index: emptying fields[i] must show messages[i].
        int[] fields = {R.id.etNameOfAlarm, R.id.etSnoozeDuration, R.id.etAutoSnoozeAlarmDuration, R.id.etAutoSnoozeSnoozeDuration,
                R.id.etAutoSnoozeRepeat, R.id.etAlarmDuration, R.id.etNotificationAddButton};
        String[] messages = {"Please enter alarm name", "Please enter snooze duration", "Please enter auto snooze alarm duration",
                "Please enter auto snooze snooze duration", "Please enter auto repeat times", "Please enter alarm duration",
                "Please enter notification button snooze duration)"};

        assertEachEmptyFieldShowsItsError(activity, fields, messages);

        idle();
        // The count matches the one taken before, so no failed save stored an alarm.
        assertEquals(alarms, db().getAllAlarms().size());
    }

    @Test
    public void timePickerWrapsRejectsImpossibleHoursRunsWhileAnArrowIsHeldAndCancelKeepsTheTimeShown() {
        MainActivity activity = openAddAlarm();
        EditText hours = view(activity, R.id.etHoursSet);
        EditText minutes = view(activity, R.id.etMinutesSet);

        // 24 is not an hour, so the field goes back to the 08 it held.
        hours.setText("24");
        assertEquals("08", hours.getText().toString());
        hours.setText("00");
        // Down from 00 wraps to 23, and up from 59 minutes wraps to 00.
        view(activity, R.id.buttonHoursDown).performClick();
        assertEquals("23", hours.getText().toString());
        minutes.setText("59");
        view(activity, R.id.buttonMinutesUp).performClick();
        assertEquals("00", minutes.getText().toString());

        View fastUp = view(activity, R.id.buttonDoubleMinutesUp);
        // Holding the fast up arrow for 250 ms moves 00 to 03, so steps repeat while it is held.
        fastUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("03", minutes.getText().toString());
        fastUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // After the release the value must not change over a further second, which shows the
        // repeat stopped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        String released = minutes.getText().toString();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(released, minutes.getText().toString());

        // an emptied field counts as 0
        minutes.setText("");
        view(activity, R.id.buttonMinutesUp).performClick();
        assertEquals("01", minutes.getText().toString());
        hours.setText("");
        view(activity, R.id.buttonHoursDown).performClick();
        assertEquals("23", hours.getText().toString());

        // Cancel leaves the time shown, and that time is stored
        view(activity, R.id.buttonCancelAlarm).performClick();
        // 08:00 is the time shown before the picker opened; the edits made inside it are dropped.
        assertEquals("08:00", ((TextView) view(activity, R.id.tvAlarmTime)).getText().toString());
        view(activity, R.id.addButton).performClick();
        idle();
        assertEquals(8, alarmNamed("New alarm").hours);
        assertEquals(0, alarmNamed("New alarm").minutes);
    }

    @Test
    public void lockedFieldsOfAUserWhoIsNotPremiumOpenTheFeaturesPage() {
        // alarmDuration is one of the fields locked for users without premium.
        assertLockedFieldsOpenTheFeaturesPage(openAddAlarm(), R.id.alarmDuration, "http://sample-host.example/enable_features_free.php");
    }

    @Test
    public void editingAnActiveAlarmStoresItAndSchedulesItAtItsNewTime() {
        // Marks the alarm active and stores that before the edit screen opens.
        AlarmModel alarm = alarmNamed("At 7:30");
        Utils.activateAlarmModel(alarm);
        db().updateActiveAlarm(alarm);
        // The alarm goes in the "alarm" extra, which EditAlarmActivity passes to its form as
        // arguments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAlarmActivity.class).putExtra("alarm", alarm);
        ActivityController<EditAlarmActivity> controller = Robolectric.buildActivity(EditAlarmActivity.class, intent).setup();
        EditAlarmActivity activity = controller.get();
        idle();

        Button update = view(activity, R.id.addButton);
        // An alarm passed in turns the add button into Update alarm and fills in its time.
        assertEquals("Update alarm", update.getText().toString());
        assertEquals("07:30", ((TextView) view(activity, R.id.tvAlarmTime)).getText().toString());
        ((EditText) view(activity, R.id.etNameOfAlarm)).setText("Wake");
        // One hour up turns 07:30 into 08:30; the minutes stay 30.
        view(activity, R.id.buttonHoursUp).performClick();
        view(activity, R.id.buttonSetAlarm).performClick();
        update.performClick();
        idle();

        AlarmModel stored = db().getAlarmById(alarm._id);
        assertEquals("Wake", stored.nameOfAlarm);
        assertEquals(8, stored.hours);
        assertTrue(stored.active);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(stored.alarmAt);
        // alarmAt must fall at 08:30 local time and be the next trigger AlarmManager holds.
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(stored.alarmAt, alarmManager().peekNextScheduledAlarm().triggerAtTime);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void alarmsListDeletesTogglesFavouritesActivatesAndEdits() {
        db().addAlarm(Utils.setAlarmFromButton(db().getAllQuickButtons().get(0)));
        MainActivity activity = openScreen(3);
        RecyclerView list = view(activity, R.id.rvList);
        // AlarmsFragment lists only alarms that are not temporary; two rows are expected.
        assertEquals(2, list.getChildCount());

        // At 8 starts as a favourite, so one tap clears it.
        rowOf(list, "At 8").findViewById(R.id.favoriteButton).performClick();
        assertFalse(alarmNamed("At 8").favorite);
        // Activating also schedules the alarm with AlarmManager at its alarmAt time.
        rowOf(list, "At 7:30").findViewById(R.id.buttonActivate).performClick();
        assertTrue(alarmNamed("At 7:30").active);
        assertEquals(alarmNamed("At 7:30").alarmAt, alarmManager().peekNextScheduledAlarm().triggerAtTime);

        rowOf(list, "At 7:30").findViewById(R.id.editButton).performClick();
        // Edit opens EditAlarmActivity for a result with request code 98 and the alarm in the
        // "alarm" extra.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditAlarmActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(98, edit.requestCode);
        assertEquals("At 7:30", ((AlarmModel) edit.intent.getParcelableExtra("alarm")).nameOfAlarm);

        rowOf(list, "At 8").findViewById(R.id.deleteButton).performClick();
        // Once the delete has run, the alarm is gone from the database and its row from the list.
        idle();
        assertNull(alarmNamed("At 8"));
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void aChosenSoundIsNamedOnTheFormAndStoredWithTheAlarm() {
        // Registers the test MediaStoreProvider under the media authority so the chooser's query
        // finds its song.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MainActivity activity = openAddAlarm();
        view(activity, R.id.buttonSoundOfAlarm).performClick();
        // The sound button starts ChooseSoundActivity for a result, and the test builds that
        // activity from the same intent.
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        ChooseSoundActivity chooser = Robolectric.buildActivity(ChooseSoundActivity.class, choose.intent).setup().get();
        idle();

        RecyclerView songs = view(chooser, R.id.rvSongs);
        // Assets come before media sounds, and each row's texts are a Hear label then the name.
        assertEquals("[Hear, music_1.mp3, Hear, Morning song]", visibleTexts(songs).toString());
        View play = songs.getChildAt(0).findViewById(R.id.playPauseButton);
        play.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(play.getBackground()).getCreatedFromResId());

        // Row 1 is the media song; tapping it finishes the chooser with it as the "song" extra.
        songs.getChildAt(1).performClick();
        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(MediaStoreProvider.SONG_PATH, ((SongModel) result.getParcelableExtra("song")).pathOfFile);
        // Feeds the chooser's result back to the form, which then shows the song's name.
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, result);
        assertEquals(MediaStoreProvider.SONG_NAME, ((TextView) view(activity, R.id.tvSoundOfAlarm)).getText().toString());

        view(activity, R.id.addButton).performClick();
        idle();
        AlarmModel alarm = alarmNamed("New alarm");
        assertEquals(MediaStoreProvider.SONG_NAME, alarm.soundName);
        assertEquals(MediaStoreProvider.SONG_PATH, alarm.soundPath);

        // A fresh chooser checks that the device default button returns "dev" as the "default"
        // extra.
        ChooseSoundActivity defaults = Robolectric.buildActivity(ChooseSoundActivity.class, choose.intent).setup().get();
        view(defaults, R.id.buttonDeviceDefault).performClick();
        assertEquals("dev", shadowOf(defaults).getResultIntent().getStringExtra("default"));
    }
}
