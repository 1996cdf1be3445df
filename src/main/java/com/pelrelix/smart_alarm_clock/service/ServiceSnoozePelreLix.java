/*
 * Foreground countdown that rings an alarm again after a delay. onCreate builds the ongoing
 * notification and enters the foreground under id 98. onStartCommand stores the alarm from the
 * "data" extra and starts runnable, which ticks once a second and updates the title and remaining
 * time. When the count runs out it opens ActivityAlarmRingPelreLix and stops the service. The
 * close button and a null intent stop it early; onDestroy removes the notification and the pending
 * tick.
 */
package com.pelrelix.smart_alarm_clock.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pelrelix.smart_alarm_clock.ActivityAlarmRingPelreLix;
import com.pelrelix.smart_alarm_clock.MainActivityPelreLix;
import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

public class ServiceSnoozePelreLix extends Service {
    /**
     * Seconds left, starting at ten minutes (600).
     */
    private int time = 10 * 60;
    private Notification notification;
    private RemoteViews notiSmall;
    private Handler handler;
    private ItemAlarmPelreLix itemAlarm;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the chain going; after stopSelf, onDestroy removes the pending
            // tick.
            handler.postDelayed(this, 1000);
            // Example: the first tick runs at once and shows 599; the tick that finds time at 1
            // rings instead, about 599 seconds after the start.
            if (time - 1 <= 0) {
                Intent intent = new Intent(ServiceSnoozePelreLix.this, ActivityAlarmRingPelreLix.class);
                intent.putExtra("data", itemAlarm);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            } else {
                time--;
                notiSmall.setTextViewText(R.id.tv_name, itemAlarm.getTitle());
                notiSmall.setTextViewText(R.id.tv_time, OtherUtilsPelreLix.getTimer(time));
                // Calling startForeground again with the same id pushes the changed RemoteViews to
                // the visible notification.
                startForeground(98, notification);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();

        notiSmall = new RemoteViews(getPackageName(), R.layout.notification_snooze);
        Intent intent = new Intent(this, MainActivityPelreLix.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                new NotificationCompat.Builder(this, OtherUtilsPelreLix.createChannel(this)) :
                new NotificationCompat.Builder(this, "timer channel");
        notification = builder.build();
        notiSmall.setImageViewResource(R.id.im_time, R.drawable.icon144);
        notification.contentView = notiSmall;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_ring;
        notification.sound = null;
        notification.contentIntent = pIntent;

        Intent intentClose = new Intent(this, ServiceSnoozePelreLix.class);
        intentClose.setAction("close");

        // The close button restarts this service with action "close", which onStartCommand turns
        // into stopSelf.
        PendingIntent pendingCloseIntent = PendingIntent.getService(this, 0, intentClose, PendingIntent.FLAG_IMMUTABLE);
        notiSmall.setOnClickPendingIntent(R.id.im_close, pendingCloseIntent);
        startForeground(98, notification);
        // Built without a Looper argument, so it uses the looper of the thread running onCreate
        // and ticks run there.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system brings no intent and so no alarm to count down: it stops too.
        if (intent == null || intent.getAction() != null && intent.getAction().equals("close")) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        itemAlarm = (ItemAlarmPelreLix) intent.getSerializableExtra("data");
        // Without an alarm no countdown starts and the notification stays until closed.
        if (itemAlarm != null) {
            handler.post(runnable);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
