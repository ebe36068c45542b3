/*
 * Handles a dismiss action for a single alarm. It looks up the alarm from the "alarmId" extra and,
 * if found, marks it inactive with alarmAt cleared, saves it and cancels its scheduled trigger. It
 * then broadcasts "refreshAlarms" locally so listening screens reload, sends the user home and
 * finishes.
 */
package com.lorvirio.wolfshund.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvirio.wolfshund.models.AlarmModel;

public class NotificationDismissReceiverActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A missing extra gives -1. If no alarm matches, the update is skipped and the activity
        // still closes.
        long alarmId = getIntent().getLongExtra("alarmId", -1);

        AlarmModel alarmModel = AlarmApp.getInstance().getDb().getAlarmById(alarmId);

        if (alarmModel != null) {
            alarmModel.active = false;
            alarmModel.alarmAt = 0;

            AlarmApp.getInstance().getDb().updateAlarm(alarmModel);

            Utils.removeAlarmManager(getActivity(), alarmModel);


            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refreshAlarms"));

        }

        Utils.forceHomeButton(getActivity());
        finish();
    }


}
