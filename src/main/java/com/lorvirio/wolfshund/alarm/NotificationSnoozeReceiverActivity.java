/*
 * Handles a snooze action: it looks up the alarm from the "alarmId" extra and, if found,
 * reschedules it through the snooze helper, then sends the user home and finishes without changing
 * the stored alarm here.
 */
package com.lorvirio.wolfshund.alarm;

import android.os.Bundle;

import com.lorvirio.wolfshund.models.AlarmModel;

public class NotificationSnoozeReceiverActivity  extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        long alarmId = getIntent().getLongExtra("alarmId", -1);

        AlarmModel alarmModel = AlarmApp.getInstance().getDb().getAlarmById(alarmId);

        if (alarmModel != null) {

            Utils.setAlarmManagerWhenNotificationSnooze(getActivity(), alarmModel, -1);

        }

        Utils.forceHomeButton(getActivity());

        finish();
    }


}
