package com.lorvirio.wolfshund.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives the alarms that Utils sets in AlarmManager and hands them to AlarmService
public class OnAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, AlarmService.class);
        // A missing alarmId becomes -1 and a missing alarmCurrentTime becomes 1.
        service.putExtra("alarmId", intent.getLongExtra("alarmId", -1));
        service.putExtra("alarmCurrentTime", intent.getIntExtra("alarmCurrentTime", 1));
        context.startService(service);
    }
}
