/*
 * Robolectric tests that drive the settings screen reached through AppTest's openScreen. Each test
 * taps a setting's row and then one option in its picker panel or dialog. It then checks the label
 * shown, the integer stored in prefs(), and how the main screen and AlarmActivity behave
 * afterwards. The pick helper ties these steps together, so each choice is fully applied before
 * anything is asserted.
 */
package com.lorvirio.wolfshund.alarm;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.wolfshund.models.AlarmModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Index 5 is the screen these tests expect to hold every settings row used below.
     */
    private static MainActivity openSettings() {
        return openScreen(5);
    }

    /**
     * Casts without checking, so an id that is not a TextView throws ClassCastException, and an id
     * missing from the layout throws NullPointerException.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // taps a setting's row, then the option of its picker or dialog
    private static void pick(MainActivity activity, int setting, int option) {
        ((View) activity.findViewById(setting).getParent()).performClick();
        // Options of inline pickers are in the activity's own layout; options shown in a dialog
        // are not, hence the fallback to the latest dialog.
        View picked = activity.findViewById(option);
        if (picked == null) {
            picked = ShadowDialog.getLatestDialog().findViewById(option);
        }
        // If the option is in neither place, picked is still null and this call throws, failing
        // the test at the wrong row.
        picked.performClick();
        // Advances the main looper by 300 ms so posted and delayed work, such as hiding the picker
        // and updating the label, has run before anything is asserted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void eachChoiceIsStoredShownAndFollowedByTheApp() {
        MainActivity activity = openSettings();
        // The labels before any choice is made, in the order smart alarm, smart snooze, stop and
        // snooze, quick buttons, alarm layout.
        assertEquals(Arrays.asList("Type pin", "Type pin", "Type button", "Type none", "Type together"), Arrays.asList(
                text(activity, R.id.tvSmartAlarmType), text(activity, R.id.tvSmartSnoozeType), text(activity, R.id.tvTypeStopAndSnooze),
                text(activity, R.id.tvQuickButtonLayoutType), text(activity, R.id.tvAlarmLayoutType)));

        ((View) activity.findViewById(R.id.buttonSmartAlarm).getParent()).performClick();
        // Tapping the row's parent opens the smart-alarm panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlPickSmartParent).getVisibility());
        activity.findViewById(R.id.tvSmartColorSelect).performClick();
        // Choosing an option hides the panel as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlPickSmartParent).getVisibility());
        pick(activity, R.id.buttonTypeStopAndSnooze, R.id.tvSlideTypeSelect);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlPickStopAndSnoozeTypeParent).getVisibility());
        pick(activity, R.id.buttonQuickButtonLayout, R.id.typeBottomQB);
        // Dialog-based pickers must dismiss themselves once an option is tapped.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pick(activity, R.id.buttonFavoriteAlarmLayout, R.id.typeBottomFA);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Only smart alarm changed among the smart settings, so the smart snooze label keeps "Type
        // pin".
        assertEquals(Arrays.asList("Type color", "Type pin", "Type slide", "Type bottom", "Type bottom"), Arrays.asList(
                text(activity, R.id.tvSmartAlarmType), text(activity, R.id.tvSmartSnoozeType), text(activity, R.id.tvTypeStopAndSnooze),
                text(activity, R.id.tvQuickButtonLayoutType), text(activity, R.id.tvAlarmLayoutType)));
        // Colour is stored as 2 and pin as 1. smartSnoozeType was never picked here, yet it reads
        // 1, the value that an unset key also reads (see the second test).
        assertEquals(2, prefs().getCustomInt("smartAlarmType"));
        assertEquals(1, prefs().getCustomInt("smartSnoozeType"));

        // the main screen offers the quick buttons and the favourites in rows of their own
        activity.selectItem(0);
        // Lets the switch to screen 0 finish laying out before its views are read.
        idle();
        assertEquals(View.VISIBLE, ((HorizontalScrollView) activity.findViewById(R.id.hsvQuickButtons)).getVisibility());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.llInsideScrollViewForButtons)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsvFavoriteAlarms).getVisibility());
        assertEquals("Active Alarms", text(activity, R.id.activeAlarmLabel));

        // the alarm screen has the slides, and a smart stop asks for the colours
        AlarmModel alarm = alarmNamed("At 8");
        alarm.smartStopAlarm = true;
        db().updateAlarm(alarm);
        Intent ring = new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class).putExtra("alarmId", alarm._id);
        AlarmActivity alarmActivity = Robolectric.buildActivity(AlarmActivity.class, ring).setup().get();
        // With the slide type chosen, the stop button is GONE and the slide row is shown instead.
        assertEquals(View.GONE, alarmActivity.findViewById(R.id.buttonStop).getVisibility());
        assertEquals(View.VISIBLE, alarmActivity.findViewById(R.id.rlForStopSlide).getVisibility());
        // The move event sits one pixel past the target's x, at y 1, with zero times and meta
        // state. It is dispatched straight to the slider rather than through the window.
        float target = alarmActivity.findViewById(R.id.stopViewForSlideTarget).getX();
        alarmActivity.findViewById(R.id.stopViewForSlide).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, target + 1, 1, 0));
        // Because smart stop is on and the smart-alarm type is colour, reaching the target must
        // start SmartColorActivity; the shadow records that intent.
        assertEquals(SmartColorActivity.class.getName(), shadowOf(alarmActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyOptionStoresItsOwnValueAndTheBackgroundClosesAPickerWithoutChange() {
        MainActivity activity = openSettings();
        // Each row holds the setting's row view, the option to tap and the label to read. It lines
        // up by index with keys, values and texts, so all four arrays must keep the same length
        // and order.
        int[][] options = {
                {R.id.buttonSmartSnooze, R.id.tvSmartColorSelect, R.id.tvSmartSnoozeType},
                {R.id.buttonSmartSnooze, R.id.tvSmartPinSelect, R.id.tvSmartSnoozeType},
                {R.id.buttonTypeStopAndSnooze, R.id.tvSlideTypeSelect, R.id.tvTypeStopAndSnooze},
                {R.id.buttonTypeStopAndSnooze, R.id.tvButtonTypeSelect, R.id.tvTypeStopAndSnooze},
                {R.id.buttonQuickButtonLayout, R.id.typeMenuQB, R.id.tvQuickButtonLayoutType},
                {R.id.buttonQuickButtonLayout, R.id.typeNoneQB, R.id.tvQuickButtonLayoutType},
                {R.id.buttonFavoriteAlarmLayout, R.id.typeBottomFA, R.id.tvAlarmLayoutType},
                {R.id.buttonFavoriteAlarmLayout, R.id.typeTogetherFA, R.id.tvAlarmLayoutType}};
        String[] keys = {"smartSnoozeType", "smartSnoozeType", "stopAndSnoozeType", "stopAndSnoozeType",
                "QUICK_BUTTON_LAYOUT_TYPE", "QUICK_BUTTON_LAYOUT_TYPE", "FAVORITE_ALARM_LAYOUT_TYPE", "FAVORITE_ALARM_LAYOUT_TYPE"};
        // For example, i = 4 taps typeMenuQB, which must store 3 under QUICK_BUTTON_LAYOUT_TYPE
        // and show "Type right slide".
        int[] values = {2, 1, 2, 1, 3, 1, 2, 1};
        String[] texts = {"Type color", "Type pin", "Type slide", "Type button", "Type right slide", "Type none", "Type bottom", "Type together"};

        for (int i = 0; i < options.length; i++) {
            pick(activity, options[i][0], options[i][1]);
            // The key is the failure message, so a mismatch names the preference.
            assertEquals(keys[i], values[i], prefs().getCustomInt(keys[i]));
            assertEquals(texts[i], text(activity, options[i][2]));
        }
        // smartAlarmType is never picked in this test, yet it reads 1.
        assertEquals(1, prefs().getCustomInt("smartAlarmType"));

        ((View) activity.findViewById(R.id.buttonSmartAlarm).getParent()).performClick();
        // Tapping the panel's background, not an option, must close it.
        activity.findViewById(R.id.rlPickSmartParent).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlPickSmartParent).getVisibility());
        assertEquals("Type pin", text(activity, R.id.tvSmartAlarmType));
        // Closing without a choice writes nothing, so the 1 read above comes from a default for a
        // missing key.
        assertFalse(prefs().contains("smartAlarmType"));
    }
}
