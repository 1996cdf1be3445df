/*
 * Handles the off and snooze buttons of the ring notification. Every intent with an alarm id
 * cancels the notification posted under that id. One with any action also stops the vibrator and
 * player shared from AlarmReceiverPelreLix, and SNOOZE then schedules a copy of each stored alarm
 * with that id. The copy constructor enables that copy, adds 100000 to its id and sets it one
 * minute ahead.
 */
package com.pelrelix.smart_alarm_clock.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;

import java.util.ArrayList;

public class ServiceAlarmPelreLix extends Service {
    public static final String OFF = "off", SNOOZE = "snooze", ID_ALARM = "id_alarm";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        // -10 marks a missing id; such intents do nothing.
        int id = intent.getIntExtra(ID_ALARM, -10);

        if (id != -10) {
            NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nManager != null) {
                nManager.cancel(id);
            }
            if (action != null) {
                if (AlarmReceiverPelreLix.myVib != null) {
                    AlarmReceiverPelreLix.myVib.cancel();
                }
                if (AlarmReceiverPelreLix.mediaPlayer != null) {
                    // Release stops it in any state, also one never prepared.
                    AlarmReceiverPelreLix.mediaPlayer.release();
                    AlarmReceiverPelreLix.mediaPlayer = null;
                }
                if (action.equals(SNOOZE)) {
                    ArrayList<ItemAlarmPelreLix> listAlarm = MySharePelreLix.getAlarms(this);
                    for (ItemAlarmPelreLix item : listAlarm) {
                        if (id == item.getId()) {
                            // The copy is always enabled, so setReminderAlarm schedules it under
                            // id + 100000 instead of cancelling.
                            ItemAlarmPelreLix alarm = new ItemAlarmPelreLix(item);
                            AlarmReceiverPelreLix.setReminderAlarm(this, alarm);
                        }
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
