/*
 * Runs a foreground countdown for the one timer stored in preferences, saving the remaining time
 * and refreshing an ongoing notification on each one-second tick. onCreate loads the timer, builds
 * the notification and schedules the first tick. The tick runnable depends on the handler,
 * notiSmall and notification fields that onCreate sets. When time runs out, the timer is reset and
 * saved, and the service stops. Before that, it either opens the end screen or starts vibration
 * and looping sound and posts an end notification with off and snooze buttons. Those buttons start
 * the service again; onStartCommand silences the alarm through the static myVib and mediaPlayer
 * fields, then counts again or stops.
 */
package com.pelrelix.smart_alarm_clock.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.pelrelix.smart_alarm_clock.ActivityTimerEndPelreLix;
import com.pelrelix.smart_alarm_clock.MainActivityPelreLix;
import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.ItemTimerPelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

public class ServiceTimerPelreLix extends Service {
    private RemoteViews notiSmall;
    private Notification notification;
    private ItemTimerPelreLix itemTimer;
    public static final int ID_NOTIFICATION = 1235641;
    public static final int ID_NOTIFICATION_END = 1235642;
    private Handler handler;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the ticks going; on the final tick the removeCallbacks below
            // cancels this repost.
            handler.postDelayed(this, 1000);
            sendBroadcast(new Intent(ACTION_TIMER));
            // Ends when one unit or less is left. For example, with timeRun 3, the first tick
            // leaves 2, the second leaves 1, and the third ends. A stored timeRun of 0 ends on the
            // first tick.
            if (itemTimer.getTimeRun() - 1 <= 0) {
                handler.removeCallbacks(runnable);
                // The remaining time is reset to the full duration and saved, so a later start or
                // snooze counts the whole time again.
                itemTimer.setTimeRun(itemTimer.getTime());
                itemTimer.setPlaying(false);
                MySharePelreLix.putTimer(ServiceTimerPelreLix.this, itemTimer);
                // Up to API 28 the end screen is started directly from the service. Newer releases
                // limit starting activities from the background, so they get the sound, vibration
                // and notification instead. That branch only runs on API 29 and up, which meets
                // the API 26 need of initNotiAlarm.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    Intent intent = new Intent(ServiceTimerPelreLix.this, ActivityTimerEndPelreLix.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    initNotiAlarm(ServiceTimerPelreLix.this, itemTimer);
                }
                // onDestroy removes the countdown notification, but the end notification was
                // posted under a separate ID and stays.
                stopSelf();
            } else {
                itemTimer.setTimeRun(itemTimer.getTimeRun() - 1);
                MySharePelreLix.putTimer(ServiceTimerPelreLix.this, itemTimer);
                // notiSmall is the same RemoteViews object held by notification.contentView, so
                // editing it and calling startForeground again with the same ID reposts the new
                // time.
                notiSmall.setTextViewText(R.id.tv_time, OtherUtilsPelreLix.getTimer(itemTimer.getTimeRun()));
                startForeground(ID_NOTIFICATION, notification);
            }
        }
    };

    public static final String ACTION_TIMER = "action_timer";
    public static final String CHANNEL = "timer channel";

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        // The countdown always starts from whatever timer was last saved.
        itemTimer = MySharePelreLix.getTimer(this);
        notiSmall = new RemoteViews(getPackageName(), R.layout.notification_small);
        @SuppressLint("UnspecifiedImmutableFlag")
        Intent intent = new Intent(this, MainActivityPelreLix.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the countdown notification opens the main screen in a fresh task.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder;
        // On API 26 and up, createChannel supplies the channel ID; on older releases the channel
        // name passed here is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, OtherUtilsPelreLix.createChannel(this));
        } else {
            builder = new NotificationCompat.Builder(this, CHANNEL);
        }
        // The bare notification is built first, then its public fields are set directly, including
        // the custom small layout.
        notification = builder.build();
        notiSmall.setImageViewResource(R.id.im_time, R.drawable.ic_timer);
        notification.contentView = notiSmall;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_timer;
        notification.sound = null;
        notification.contentIntent = pIntent;
        notification.priority = Notification.PRIORITY_LOW;
        // Going foreground right in onCreate keeps the service running with the ongoing
        // notification shown.
        startForeground(ID_NOTIFICATION, notification);
        // The Handler binds to the looper of the thread running onCreate, the main thread, so each
        // tick also runs there.
        handler = new Handler();
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips the silencing and action handling and returns the Service default.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        // Every start with an intent silences a ringing timer: it clears the end notification,
        // vibration and sound. Because off or snooze can arrive after the service has stopped
        // itself, onCreate will already have reloaded the timer and scheduled a tick by this
        // point.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(ID_NOTIFICATION_END);
        if (myVib != null) myVib.cancel();
        if (mediaPlayer != null) {
            // Release stops it in any state, also one never prepared.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        String action = intent.getAction();
        // With no action, nothing more happens and any running countdown carries on.
        if (action != null) {
            switch (action) {
                case "snooze":
                    // The runnable saved playing as false at the end; snooze saves it as true, and
                    // counting resumes from the full duration set there.
                    itemTimer.setPlaying(true);
                    MySharePelreLix.putTimer(this, itemTimer);
                    // This sends another start with no action, which only repeats the silencing
                    // above.
                    startService(new Intent(this, ServiceTimerPelreLix.class));
                    break;
                case "off":
                // Off and any unknown action both cancel the pending tick and stop the service.
                default:
                    handler.removeCallbacks(runnable);
                    stopSelf();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the countdown notification.
        stopForeground(true);
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * These are static so that a service instance created by an off or snooze tap can silence the
     * alarm started by the instance that has since stopped.
     */
    public static Vibrator myVib;
    public static MediaPlayer mediaPlayer;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void initNotiAlarm(Context context, ItemTimerPelreLix timer) {
        if (timer.isVibration()) {
            myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The waveform alternates off and on durations in milliseconds, starting with an off
            // period.
            long[] pattern = {0, 100, 100, 100, 200, 100, 100, 100};
            if (myVib != null) {
                myVib.vibrate(
                        VibrationEffect.createWaveform(pattern, 1), // -1 if don't repeat
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .build()
                );
            }
        }
        Uri alarmUri;
        // An empty stored sound falls back to the default alarm tone.
        if (!timer.getSound().isEmpty()) {
            alarmUri = Uri.parse(timer.getSound());
        } else {
            alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        // Any earlier player is released so that two sounds never overlap.
        if (mediaPlayer != null) mediaPlayer.release();
        // A sound that cannot be played is tried once more as the default alarm tone.
        for (Uri uri : new Uri[]{alarmUri, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)}) {
            try {
                // A new player is needed on each try, because a failed one has already been
                // released.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(context, uri);
                final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Sound plays only when alarm volume is above zero. It uses the alarm stream, so a
                // silenced ringer does not mute the timer.
                if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
                // The loop also ends when alarm volume is zero; the player then exists but is
                // never started.
                break;
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
            }
        }

        @SuppressLint("UnspecifiedImmutableFlag") Intent activityIntent = new Intent(context, MainActivityPelreLix.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);

        @SuppressLint("UnspecifiedImmutableFlag")
        Intent offIntent = new Intent(context, ServiceTimerPelreLix.class);
        offIntent.setAction("off");

        @SuppressLint("UnspecifiedImmutableFlag")
        Intent snoozeIntent = new Intent(context, ServiceTimerPelreLix.class);
        snoozeIntent.setAction("snooze");

        // Both buttons use request code 1, but their intents differ in action, so they remain two
        // separate PendingIntents. With one-shot, each can fire only once.
        @SuppressLint("UnspecifiedImmutableFlag")
        PendingIntent offPendingIntent = PendingIntent.getService(context, 1, offIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        @SuppressLint("UnspecifiedImmutableFlag")
        PendingIntent snoozePendingIntent = PendingIntent.getService(context, 1, snoozeIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification;

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.nitification_alarm);
        remoteView.setTextViewText(R.id.tv_time, getString(R.string.timer));

        remoteView.setImageViewResource(R.id.im_time, R.drawable.ic_timer);

        remoteView.setOnClickPendingIntent(R.id.tv_off, offPendingIntent);
        remoteView.setOnClickPendingIntent(R.id.tv_snooze, snoozePendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(context, OtherUtilsPelreLix.createChannel(context)).build();
        } else {
            notification = new NotificationCompat.Builder(context, "timer channel").build();
        }
        notification.contentView = remoteView;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_clock;
        // Vibration and sound are cleared here because the service already plays them itself.
        notification.vibrate = null;
        notification.sound = null;
        notification.contentIntent = pendingIntent;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // This is posted under a separate ID, so it outlasts the stopSelf that follows.
            notificationManager.notify(ID_NOTIFICATION_END, notification);
        }
    }
}
