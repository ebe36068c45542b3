/*
 * Restores alarm scheduling after the device boots. Every active alarm whose alarmAt is already
 * past is deactivated and its trigger removed. A past alarm is deleted if it is temporary and
 * saved as inactive otherwise. Alarms still ahead are scheduled again.
 */
package com.lorvirio.wolfshund.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.wolfshund.models.AlarmModel;

import java.util.List;

public class PhoneStateReceiver extends BroadcastReceiver {
    public PhoneStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast action other than boot completion is ignored.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Set the alarm here.
            List<AlarmModel> alarms = AlarmApp.getInstance().getDb().getActiveAlarms();

            for(AlarmModel item : alarms) {
                // alarmAt is compared with System.currentTimeMillis(), so an alarm equal to the
                // current millisecond counts as still ahead and gets rescheduled.
                if(item.alarmAt < System.currentTimeMillis()) {
                    // Deactivation happens on the in-memory model before either branch persists
                    // it, so the saved or deleted row already reflects it.
                    Utils.deactivateAlarmModel(item);

                    if(item.tempAlarm) {
                        // If is temp alarm delete it from db.

                        AlarmApp.getInstance().getDb().deleteAlarm(item);
                        Utils.removeAlarmManager(context, item);
                    } else {
                        // Updates deactivate alarm.

                        AlarmApp.getInstance().getDb().updateActiveAlarm(item);
                        Utils.removeAlarmManager(context, item);
                    }
                } else {
                    Utils.setAlarmManager(context, item, 1);
                }
            }
        }

    }
}
