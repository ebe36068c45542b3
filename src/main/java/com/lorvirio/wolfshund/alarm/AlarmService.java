/*
 * On each wake-up, clears the alarm's notification and starts AlarmActivity, passing on the alarm
 * id and the auto-snooze counter.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public class AlarmService extends WakeIntentService {

    public AlarmService() {
        super("AlarmService");
    }

    @Override
    void doReminderWork(Intent intent) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent intentMain = new Intent(AlarmService.this, MainActivity.class);
        long alarmId = intent.getLongExtra("alarmId", -1);
        int currentTime = intent.getIntExtra("alarmCurrentTime", 1);

        // The notification id is the alarm id narrowed to int.
        nm.cancel((int) alarmId);
        Intent intentActivity = new Intent(this, AlarmActivity.class);
        // Required because this starts an activity from a service context, not from an activity.
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentActivity.putExtra("alarmId", alarmId);
        intentActivity.putExtra("alarmCurrentTime", currentTime);
        startActivity(intentActivity);
    }
}
