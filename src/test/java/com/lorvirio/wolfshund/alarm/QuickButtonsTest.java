/*
 * Tests the quick buttons: the add form on drawer entry 2 with its empty-field checks and the
 * fields locked for a user who is not premium, EditQuickButtonActivity opened with a stored
 * button, and the list on drawer entry 4 with its favourite, edit and delete buttons. Buttons are
 * found in the database by name, so the names used must be unique; the stored After 8 hours and
 * After 7 and half hours buttons both start as favourites.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.wolfshund.models.QuickButtonModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuickButtonsTest extends AppTest {

    private static QuickButtonModel quickButtonNamed(String name) {
        for (QuickButtonModel button : db().getAllQuickButtons()) {
            if (button.nameOfAlarm.equals(name)) {
                return button;
            }
        }
        return null;
    }

    private static MainActivity openAddQuickButton() {
        return openScreen(2);
    }

    @Test
    public void addingAQuickButtonStoresItAsAFavourite() {
        MainActivity activity = openAddQuickButton();
        EditText name = view(activity, R.id.etNameOfAlarm);
        name.setText("Nap");
        ((EditText) view(activity, R.id.etAlarmAfter)).setText("0");
        ((EditText) view(activity, R.id.etAlarmAfterMinutes)).setText("20");
        ((EditText) view(activity, R.id.etSnoozeDuration)).setText("5");
        // The click turns smartStopSnooze on; the fields left alone keep their defaults, which the
        // asserts below pin: vibration on, a 30 alarm duration, a 10 notification snooze, sound
        // path -1 and smart stop off.
        view(activity, R.id.switchSmartSnooze).performClick();
        view(activity, R.id.addButton).performClick();
        idle();

        QuickButtonModel button = quickButtonNamed("Nap");
        assertEquals(0, button.afterHours);
        assertEquals(20, button.afterMinutes);
        assertEquals(5, button.durationOfSnooze);
        assertTrue(button.smartStopSnooze);
        assertFalse(button.smartStopAlarm);
        assertTrue(button.vibration);
        assertEquals(30, button.alarmDuration);
        assertEquals(10, button.notificationButton);
        assertEquals("-1", button.soundPath);
        assertTrue(button.favorite);
        // After a successful add the form resets, so the name field shows New Button again.
        assertEquals("New Button", name.getText().toString());
    }

    @Test
    public void anEmptyRequiredFieldShowsItsErrorAndStoresNothing() {
        MainActivity activity = openAddQuickButton();
        // Auto snooze is switched on first so that its three fields are checked as well.
        view(activity, R.id.switchAutoSnooze).performClick();
        int buttons = db().getAllQuickButtons().size();
        // Fields and messages pair by index, nine of each; the helper empties one field at a time
        // and refills it, so each message must be the one that field alone causes.
        int[] fields = {R.id.etNameOfAlarm, R.id.etAlarmAfter, R.id.etAlarmAfterMinutes, R.id.etSnoozeDuration, R.id.etAutoSnoozeAlarmDuration,
                R.id.etAutoSnoozeSnoozeDuration, R.id.etAutoSnoozeRepeat, R.id.etAlarmDuration, R.id.etNotificationAddButton};
        String[] messages = {"Please enter quick button name", "Please enter after hours (can be 0)",
                "Please enter after minutes (can be 0)", "Please enter duration of snooze", "Please enter auto snooze alarm duration",
                "Please enter auto snooze snooze duration", "Please enter auto repeat times", "Please enter alarm duration",
                "Please enter notification button snooze duration)"};

        assertEachEmptyFieldShowsItsError(activity, fields, messages);

        idle();
        assertEquals(buttons, db().getAllQuickButtons().size());
    }

    @Test
    public void lockedFieldsOfAUserWhoIsNotPremiumOpenTheFeaturesPage() {
        // On this form the free sticker sits in the notificationAddButton layout.
        assertLockedFieldsOpenTheFeaturesPage(openAddQuickButton(), R.id.notificationAddButton, "http://app-features.example/enable_features_free.php");
    }

    @Test
    public void editingAQuickButtonStoresTheChange() {
        QuickButtonModel button = quickButtonNamed("After 7 and half hours");
        // The edit screen gets the whole button as the quickButton parcelable extra and fills the
        // form from it, hours 7 and minutes 30.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditQuickButtonActivity.class).putExtra("quickButton", button);
        EditQuickButtonActivity activity = Robolectric.buildActivity(EditQuickButtonActivity.class, intent).setup().get();
        idle();

        Button update = view(activity, R.id.addButton);
        assertEquals("Update quick button", update.getText().toString());
        assertEquals("7", ((EditText) view(activity, R.id.etAlarmAfter)).getText().toString());
        assertEquals("30", ((EditText) view(activity, R.id.etAlarmAfterMinutes)).getText().toString());
        ((EditText) view(activity, R.id.etNameOfAlarm)).setText("Short night");
        ((EditText) view(activity, R.id.etAlarmAfter)).setText("6");
        update.performClick();
        idle();

        // The update keeps the same _id and changes only the edited values, then the activity
        // finishes with RESULT_OK.
        QuickButtonModel stored = quickButtonNamed("Short night");
        assertEquals(button._id, stored._id);
        assertEquals(6, stored.afterHours);
        assertEquals(30, stored.afterMinutes);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void quickButtonsListDeletesTogglesFavouritesAndEdits() {
        prefs().setCustomInt("QUICK_BUTTON_LAYOUT_TYPE", 2);
        MainActivity activity = openScreen(4);
        RecyclerView list = view(activity, R.id.rvList);
        // The hours column shows a plus sign and the hours, with minutes after a colon when there
        // are any: 8 hours reads + 8, 7 hours 30 reads + 7:30.
        assertEquals("+ 8", ((TextView) rowOf(list, "After 8 hours").findViewById(R.id.tvAfterHours)).getText().toString());
        assertEquals("+ 7:30", ((TextView) rowOf(list, "After 7 and half hours").findViewById(R.id.tvAfterHours)).getText().toString());

        rowOf(list, "After 8 hours").findViewById(R.id.favoriteButton).performClick();
        // The favourite toggle is written to the database at once, with no idle needed.
        assertFalse(quickButtonNamed("After 8 hours").favorite);

        rowOf(list, "After 7 and half hours").findViewById(R.id.editButton).performClick();
        // Edit starts EditQuickButtonActivity for a result, passing the row's button.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditQuickButtonActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("After 7 and half hours", ((QuickButtonModel) edit.intent.getParcelableExtra("quickButton")).nameOfAlarm);

        activity.selectItem(0);
        idle();
        // Back on the main screen only the remaining favourite is offered.
        LinearLayout offered = view(activity, R.id.llInsideScrollViewForButtons);
        assertEquals(1, offered.getChildCount());
        assertEquals("After 7 and half hours", ((TextView) offered.getChildAt(0)).getText().toString());

        activity.selectItem(4);
        idle();
        // The list is looked up again because selecting the entry again shows a new list.
        list = view(activity, R.id.rvList);
        rowOf(list, "After 8 hours").findViewById(R.id.deleteButton).performClick();
        idle();
        assertNull(quickButtonNamed("After 8 hours"));
        assertEquals(1, list.getChildCount());
    }
}
