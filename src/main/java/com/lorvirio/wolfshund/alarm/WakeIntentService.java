/*
 * Runs doReminderWork for each intent on the IntentService worker thread while a partial wake lock
 * keeps the CPU running.
 */
package com.lorvirio.wolfshund.alarm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

// An IntentService that holds a wake lock while it does its work
public abstract class WakeIntentService extends IntentService {

    abstract void doReminderWork(Intent intent);

    public WakeIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wolfshund:alarm");
        // Released in finally, so the lock is freed even when doReminderWork throws.
        wakeLock.acquire();
        try {
            doReminderWork(intent);
        } finally {
            wakeLock.release();
        }
    }
}
