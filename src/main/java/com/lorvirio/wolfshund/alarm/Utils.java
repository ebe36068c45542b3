/*
 * Schedules, snoozes and cancels alarms through the system AlarmManager, and keeps an ongoing
 * notification for each alarm. It also holds helpers that format and parse times and toggle
 * AlarmModel state. Each scheduling method builds a broadcast PendingIntent to OnAlarmReceiver,
 * keyed by the alarm id, and picks the most exact timing API the device supports. It then posts a
 * notification with that same id through addNotification. removeAlarmManager rebuilds the same
 * intent and id to cancel both. activateAlarmModel and setAlarmFromButton fill in alarmAt, which
 * setAlarmManager reads, so alarmAt must be set before that call.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvirio.wolfshund.models.AlarmModel;
import com.lorvirio.wolfshund.models.QuickButtonModel;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Pattern of abbreviated weekday, day/month/year and 24-hour time, used with getTimeInFormat.
     */
    public final static String FORMAT_DATE_AND_TIME = "EEE dd/MM/yyyy HH:mm";
    /**
     * 24-hour hours and minutes; addNotification uses it for the notification text and ticker.
     */
    public final static String FORMAT_TIME = "HH:mm";

    /**
     * Returns the epoch time in milliseconds the given number of hours from now; for example, 2
     * hours adds 7,200,000 ms to the current time.
     */
    public static long getTimeAfterHours(int hours) {
        long currentTime = System.currentTimeMillis();
        long hoursInMilis = hours * 60 * 60 * 1000;
        return currentTime + hoursInMilis;
    }

    /**
     * Formats an epoch millisecond value with a SimpleDateFormat pattern in the default locale and
     * time zone.
     */
    public static String getTimeInFormat(String format, long timeInMilis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMilis);

        SimpleDateFormat dateFormater = new SimpleDateFormat(format);

        return dateFormater.format(c.getTime());
    }

    /**
     * Builds "HH:mm" from the model's hours and minutes by left-padding values under 10 with a
     * zero; for example, 7 and 5 give "07:05".
     */
    public static String getTimeFromModelHoursAndMinutesWithZeroInMinutes(AlarmModel model) {
        String hoursStr = "" + model.hours;

        if (model.hours < 10) {
            hoursStr = "0" + model.hours;
        }

        String minutesStr = "" + model.minutes;

        if (model.minutes < 10) {
            minutesStr = "0" + model.minutes;
        }

        return hoursStr + ":" + minutesStr;
    }

    /**
     * Pads each field's text only by length, so a single character gets a leading zero and an
     * empty field becomes "0"; for example, "7" and "5" give "07:05". Digits are not checked here.
     */
    public static String getTimeFromEditTextsZeroInMinutes(EditText etHours, EditText etMinutes) {
        String hoursStr = etHours.getText().toString();

        if (hoursStr.length() < 2) {
            hoursStr = "0" + hoursStr;
        }

        String minutesStr = etMinutes.getText().toString();

        if (minutesStr.length() < 2) {
            minutesStr = "0" + minutesStr;
        }

        return hoursStr + ":" + minutesStr;
    }

    /**
     * Writes both values zero-padded to two digits, the same padding as
     * getTimeFromModelHoursAndMinutesWithZeroInMinutes.
     */
    public static void setTimeToEditTexts(EditText etHours, EditText etMinutes, int hours, int minutes) {
        String hoursStr = "" + hours;

        if (hours < 10) {
            hoursStr = "0" + hours;
        }

        String minutesStr = "" + minutes;

        if (minutes < 10) {
            minutesStr = "0" + minutes;
        }

        etHours.setText(hoursStr);
        etMinutes.setText(minutesStr);
    }

    /**
     * Single-field form of setTimeToEditTexts; for example, 3 is written as "03".
     */
    public static void setTimeToEditText(EditText editText, int value) {
        String valueStr = "" + value;

        if (value < 10) {
            valueStr = "0" + value;
        }

        editText.setText(valueStr);
    }

    /**
     * Returns -1 when the text can't be read as a number, so callers must check for -1.
     */
    public static int parseHoursOrMinutes(EditText editText) {
        int parseInt;
        String value = editText.getText().toString();

        try {
            parseInt = Integer.parseInt(value);
        } catch (Exception e) {
            // Second attempt drops the first character and parses the rest, so "x5" yields 5. An
            // empty string fails both parses, because substring(1) throws, and ends up at -1.
            try {
                String newValue = value.substring(1);
                parseInt = Integer.parseInt(newValue);
            } catch (Exception e1) {
                parseInt = -1;
            }
        }

        return parseInt;
    }

    /**
     * Schedules the alarm's broadcast about ten seconds from now, not at model.alarmAt, but the
     * notification still shows the alarmAt time.
     */
    public static void setAlarmFakeManager(Context context, AlarmModel model, int currentTime) {
        Intent i = new Intent(AlarmApp.getInstance().getApplicationContext(), OnAlarmReceiver.class);

        // The receiver gets the alarm id and the caller's currentTime value as extras.
        i.putExtra("alarmId", model._id);
        i.putExtra("alarmCurrentTime", currentTime);

        // The request code is the alarm id, so each alarm has its own PendingIntent slot;
        // removeAlarmManager relies on this id to find it again.
        PendingIntent pi = PendingIntent.getBroadcast(AlarmApp.getInstance().getApplicationContext(), (int) model._id, i, PendingIntent.FLAG_ONE_SHOT);

        Calendar calendar = Calendar.getInstance();

        // Adding 10 to SECOND can go past 59; Calendar is lenient by default and carries the
        // overflow into the minute.
        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + 10);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // From Marshmallow on, setExactAndAllowWhileIdle lets the alarm fire in Doze. From KitKat,
        // plain set() may be delayed, so setExact is used. Before KitKat, set() is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }

        addNotification(context, model, model.alarmAt, false);
    }

    /**
     * Schedules the alarm at the exact instant in model.alarmAt, so alarmAt must already hold a
     * future epoch millisecond value. The user then gets a toast with the time left.
     */
    public static void setAlarmManager(Context context, AlarmModel model, int currentTime) {
        Intent i = new Intent(AlarmApp.getInstance().getApplicationContext(), OnAlarmReceiver.class);

        i.putExtra("alarmId", model._id);
        i.putExtra("alarmCurrentTime", currentTime);

        PendingIntent pi = PendingIntent.getBroadcast(AlarmApp.getInstance().getApplicationContext(), (int) model._id, i, PendingIntent.FLAG_ONE_SHOT);

        Calendar calendar = Calendar.getInstance();


        calendar.setTimeInMillis(model.alarmAt);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }

        addNotification(context, model, model.alarmAt, false);


        // Failures while showing the toast are caught and ignored, so the alarm stays scheduled
        // even if the toast cannot be shown.
        try {
            long currentTimeForCalculate = System.currentTimeMillis();

            // Worked example: a difference of 9,000,000 ms gives 2 whole hours, and 150 minutes
            // mod 60 gives 30, so the toast reads "2 hours and 30 minutes". Integer division
            // truncates any leftover seconds.
            long differenceTime = model.alarmAt - currentTimeForCalculate;

            int hours = (int) (differenceTime / (1000 * 60 * 60));
            int minutes = (int) ((differenceTime / (1000 * 60)) % 60);

            Toast.makeText(context, "Alarm set for " + hours + " hours and " + minutes + " minutes from now", Toast.LENGTH_LONG).show();

        } catch (Exception e) {

        }
    }

    /**
     * Re-arms the same alarm id durationOfSnooze minutes from now. The notification gets a snooze
     * action, and a toast confirms the snooze.
     */
    public static void setAlarmManagerWhenSnooze(Context context, AlarmModel model, int currentTime) {
        Intent i = new Intent(AlarmApp.getInstance().getApplicationContext(), OnAlarmReceiver.class);

        i.putExtra("alarmId", model._id);
        i.putExtra("alarmCurrentTime", currentTime);

        PendingIntent pi = PendingIntent.getBroadcast(AlarmApp.getInstance().getApplicationContext(), (int) model._id, i, PendingIntent.FLAG_ONE_SHOT);

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis() + (model.durationOfSnooze * 60 * 1000));

        // Seconds and milliseconds are cleared so the snooze fires on a minute boundary. For
        // example, 10:15:42 plus 5 minutes becomes 10:20:00, not 10:20:42.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }

        // The notification time is computed again without the rounding, but FORMAT_TIME shows only
        // hours and minutes, so it displays the same minute as the alarm.
        addNotification(context, model, (System.currentTimeMillis() + (model.durationOfSnooze * 60 * 1000)), true);

        try {
            Toast.makeText(context, "Alarm snooze for " + model.durationOfSnooze + " minutes.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * Like the snooze path, but the delay is autoSnoozeSnoozeDuration minutes. No toast is shown,
     * and the notification has no snooze action.
     */
    public static void setAlarmManagerWhenAutoSnooze(Context context, AlarmModel model, int currentTime) {
        Intent i = new Intent(AlarmApp.getInstance().getApplicationContext(), OnAlarmReceiver.class);

        i.putExtra("alarmId", model._id);
        i.putExtra("alarmCurrentTime", currentTime);

        PendingIntent pi = PendingIntent.getBroadcast(AlarmApp.getInstance().getApplicationContext(), (int) model._id, i, PendingIntent.FLAG_ONE_SHOT);

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis() + (model.autoSnoozeSnoozeDuration * 60 * 1000));

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }

        addNotification(context, model, (System.currentTimeMillis() + (model.autoSnoozeSnoozeDuration * 60 * 1000)), false);
    }

    /**
     * Delay is model.notificationButton minutes, the same value shown on the notification's snooze
     * button label in addNotification. So tapping that action re-arms the alarm for the minutes
     * the label shows.
     */
    public static void setAlarmManagerWhenNotificationSnooze(Context context, AlarmModel model, int currentTime) {
        Intent i = new Intent(AlarmApp.getInstance().getApplicationContext(), OnAlarmReceiver.class);

        i.putExtra("alarmId", model._id);
        i.putExtra("alarmCurrentTime", currentTime);

        PendingIntent pi = PendingIntent.getBroadcast(AlarmApp.getInstance().getApplicationContext(), (int) model._id, i, PendingIntent.FLAG_ONE_SHOT);

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis() + (model.notificationButton * 60 * 1000));

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }

        addNotification(context, model, (System.currentTimeMillis() + (model.notificationButton * 60 * 1000)), true);
    }


    /**
     * Posts an ongoing notification that auto-cancel does not remove. It uses the alarm id as its
     * notification id, so a later call for the same alarm replaces the old notification, and
     * removeAlarmManager can cancel it.
     */
    private static void addNotification(Context context, AlarmModel model, long time, boolean withSnooze) {
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context);

        notBuilder.setSmallIcon(R.drawable.ic_notification_small);
        notBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_v4));
        notBuilder.setContentTitle(model.nameOfAlarm);
        notBuilder.setContentText(Utils.getTimeInFormat(FORMAT_TIME, time));
        notBuilder.setTicker(Utils.getTimeInFormat(FORMAT_TIME, time));
        notBuilder.setAutoCancel(false);
        notBuilder.setOngoing(true);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // The three activity PendingIntents share the alarm id as request code but target
        // different activity classes, so the system keeps them apart.
        PendingIntent piNot = PendingIntent.getActivity(AlarmApp.getInstance().getApplicationContext(), (int) model._id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Intent receiverDismissActivity = new Intent(context, NotificationDismissReceiverActivity.class);
        receiverDismissActivity.putExtra("alarmId", model._id);
        PendingIntent piNotDismissReceiver = PendingIntent.getActivity(AlarmApp.getInstance().getApplicationContext(), (int) model._id, receiverDismissActivity, PendingIntent.FLAG_ONE_SHOT);

        Intent receiverSnoozeActivity = new Intent(context, NotificationSnoozeReceiverActivity.class);
        receiverSnoozeActivity.putExtra("alarmId", model._id);
        PendingIntent piNotSnoozeReceiver = PendingIntent.getActivity(AlarmApp.getInstance().getApplicationContext(), (int) model._id, receiverSnoozeActivity, PendingIntent.FLAG_ONE_SHOT);

        notBuilder.setContentIntent(piNot);
        notBuilder.addAction(R.drawable.abc_ic_clear_mtrl_alpha, "Dismiss", piNotDismissReceiver);

        // Only the manual snooze and notification-snooze paths pass true; the first-schedule paths
        // and auto-snooze show only Dismiss.
        if (withSnooze) {
            notBuilder.addAction(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha, "Snooze " + model.notificationButton, piNotSnoozeReceiver);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify((int) model._id, notBuilder.build());
    }

    /**
     * Cancels the scheduled broadcast and removes the alarm's notification. PendingIntent matching
     * ignores extras, so rebuilding an intent to the same receiver with the same request code
     * finds the one made when scheduling.
     */
    public static void removeAlarmManager(Context context, AlarmModel model) {
        Intent i = new Intent(AlarmApp.getInstance().getApplicationContext(), OnAlarmReceiver.class);

        i.putExtra("alarmId", model._id);

        PendingIntent pi = PendingIntent.getBroadcast(AlarmApp.getInstance().getApplicationContext(), (int) model._id, i, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pi);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.cancel((int) model._id);
    }

    /**
     * Flips the active flag. When the alarm becomes active, it sets alarmAt to the next time
     * hours:minutes occurs. When it becomes inactive, alarmAt is cleared to 0.
     */
    public static void activateAlarmModel(AlarmModel model) {
        model.active = !model.active;

        if (model.active) {
            Calendar calCurrent = Calendar.getInstance(Locale.getDefault());
            calCurrent.setTimeInMillis(System.currentTimeMillis());

            Calendar calAlarm = Calendar.getInstance(Locale.getDefault());
            calAlarm.setTimeInMillis(System.currentTimeMillis());
            calAlarm.set(Calendar.HOUR_OF_DAY, model.hours);
            calAlarm.set(Calendar.MINUTE, model.minutes);
            calAlarm.set(Calendar.SECOND, 0);

            // If today's alarm time is already past or equal to now, the alarm moves to tomorrow.
            // For example, at 14:00 an alarm set for 07:30 is scheduled for 07:30 the next day.
            if (calAlarm.getTimeInMillis() > calCurrent.getTimeInMillis()) {
                model.alarmAt = calAlarm.getTimeInMillis();
            } else {
                calAlarm.add(Calendar.DAY_OF_MONTH, 1);

                model.alarmAt = calAlarm.getTimeInMillis();
            }
        } else {
            model.alarmAt = 0;
        }
    }

    /**
     * Flips active rather than forcing it to false, and clears alarmAt either way.
     */
    public static void deactivateAlarmModel(AlarmModel model) {
        model.active = !model.active;

        model.alarmAt = 0;
    }

    /**
     * Builds a one-off alarm from a quick button: it copies the button's settings and marks the
     * alarm favorite, active and temporary. alarmAt is now plus the button's hours and minutes
     * offset.
     */
    public static AlarmModel setAlarmFromButton(QuickButtonModel item) {
        AlarmModel alarm = new AlarmModel();

        alarm.nameOfAlarm = item.nameOfAlarm;
        alarm.durationOfSnooze = item.durationOfSnooze;
        alarm.autoSnoozeOption = item.autoSnoozeOption;
        alarm.autoSnoozeAlarmDuration = item.autoSnoozeAlarmDuration;
        alarm.autoSnoozeSnoozeDuration = item.autoSnoozeSnoozeDuration;
        alarm.autoSnoozeRepeatTimes = item.autoSnoozeRepeatTimes;
        alarm.smartStopAlarm = item.smartStopAlarm;
        alarm.smartStopSnooze = item.smartStopSnooze;
        alarm.soundPath = item.soundPath;
        alarm.soundName = item.soundName;
        alarm.position = item.position;
        alarm.favorite = true;
        alarm.active = true;
        alarm.tempAlarm = true;
        alarm.vibration = item.vibration;
        alarm.alarmDuration = item.alarmDuration;
        alarm.notificationButton = item.notificationButton;
        alarm.soundVolume = item.soundVolume;

        long current = System.currentTimeMillis();
        long afterInMillis = (item.afterHours * 60 * 60 * 1000) + (item.afterMinutes * 60 * 1000);

        alarm.alarmAt = current + afterInMillis;

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(alarm.alarmAt);

        // hours and minutes come from the computed alarmAt, so they can wrap past midnight. For
        // example, 22:50 plus 1 h 20 min gives hours 0 and minutes 10.
        alarm.hours = cal.get(Calendar.HOUR_OF_DAY);
        alarm.minutes = cal.get(Calendar.MINUTE);

        return alarm;
    }

    /**
     * Starts the launcher's home screen through a MAIN/HOME intent, which sends the app to the
     * background.
     */
    public static void forceHomeButton(Context context) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(i);
    }

    /**
     * Picks the volume icon by range: 0 is off, 1 to 34 low, 35 to 74 medium, and anything else
     * high, including 75 and above and any negative value.
     */
    public static void manageIconSoundVolume(int value, ImageView ivSoundIcon) {
        if (value == 0) {
            ivSoundIcon.setImageResource(R.drawable.ic_volume_off_drawable);
        } else if (value > 0 && value < 35) {
            ivSoundIcon.setImageResource(R.drawable.ic_volume_low_drawable);
        } else if (value >= 35 && value < 75) {
            ivSoundIcon.setImageResource(R.drawable.ic_volume_medium_drawable);
        } else {
            ivSoundIcon.setImageResource(R.drawable.ic_volume_high_drawable);
        }
    }

    public static void hideKeyboard(View pView, Activity pActivity) {
        // With no view given, the activity window's currently focused view is used; if nothing has
        // focus, the method does nothing.
        if (pView == null) {
            pView = pActivity.getWindow().getCurrentFocus();

        }
        if (pView != null) {
            InputMethodManager imm = (InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Treats the input as seconds, multiplies by 1000 for milliseconds, and formats it as
     * day/month/year in the default locale. Any exception gives an empty string instead.
     */
    public static String getStringFromTimeStamp(long timestamp) {
        String s;

        try {
            Timestamp stamp = new Timestamp(timestamp * 1000);
            Date date = new Date(stamp.getTime());

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

            s = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }

        return s;
    }

    /**
     * True when a stored boolean flag is set, or when a stored long value under a second key is
     * later than the current time in whole seconds.
     */
    public static boolean isPremiumUser(Context context) {
        return AlarmApp.getSharedPreferences(context).getCustomBoolean("qAYsfkmaSDFalkfasDFAsdfkoyq") || AlarmApp.getSharedPreferences(context).getCustomLong("qAYsfkmaSDFalkfasDFAsdfgysg") > System.currentTimeMillis() / 1000;
    }

    /**
     * Checks only the stored boolean flag, without the time-based condition used by isPremiumUser.
     */
    public static boolean isAllTimePremiumUser(Context context) {
        return AlarmApp.getSharedPreferences(context).getCustomBoolean("qAYsfkmaSDFalkfasDFAsdfkoyq");
    }
}
