/*
 * Schedules alarms with AlarmManager and rings them when the broadcast arrives. setReminderAlarm
 * computes the next firing time, serializes the alarm into a broadcast intent whose request code
 * is the alarm id, and hands it to ScheduleAlarm. onReceive unpacks it, then either opens the ring
 * activity or plays sound and vibration behind an ongoing notification. It disables one-shot
 * alarms in MySharePelreLix storage and calls setReminderAlarm again to chain the next repeat. The
 * static mediaPlayer and myVib are shared with ServiceAlarmPelreLix, whose off and snooze buttons
 * stop them.
 */
package com.pelrelix.smart_alarm_clock.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.pelrelix.smart_alarm_clock.ActivityAlarmRingPelreLix;
import com.pelrelix.smart_alarm_clock.MainActivityPelreLix;
import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmReceiverPelreLix extends BroadcastReceiver {
    /**
     * Keys of the Bundle that carries the serialized alarm inside the intent; onReceive returns
     * early when this bundle is absent.
     */
    private static final String ALARM_KEY = "alarm_key";
    private static final String BUNDLE_EXTRA = "bundle_extra";

    /**
     * Static so ServiceAlarmPelreLix can stop the sound and vibration started here. Each new ring
     * releases the player of the one before and overwrites both fields.
     */
    public static MediaPlayer mediaPlayer;
    public static Vibrator myVib;

    /**
     * Cancels the broadcast registered under request code idx. The intent carries no extras, which
     * still matches because PendingIntent matching ignores extras and compares the target class
     * and request code with the one built in setReminderAlarm.
     */
    public static void cancelReminderAlarm(Context context, int idx) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiverPelreLix.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        idx,
                        alarmIntent,
                        PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.cancel(pendingIntent);
    }

    /**
     * Returns today's date at the alarm's time of day, seconds cleared, moved forward to the next
     * valid day. With repeat days, up to eight consecutive days are checked and the first listed
     * weekday later than now wins; eight covers a sole listed day that is today but already past.
     * Example: now Monday 08:00, alarm 07:00, arrRep {2}: today is not later, Tuesday to Sunday
     * don't match, next Monday 07:00 is returned.
     */
    private static Calendar getTimeForNextAlarm(ItemAlarmPelreLix itemAlarm) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(itemAlarm.getAlarm());
        // Only the stored hour and minute survive: year and day of year are replaced with today's,
        // so an old stored date has no effect.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_YEAR, day);
        calendar.set(Calendar.SECOND, 0);
        long now = System.currentTimeMillis();
        if (itemAlarm.getArrRep().size() != 0) {
            for (int i = 0; i < 8; i++) {
                for (int x : itemAlarm.getArrRep()) {
                    if (x == calendar.get(Calendar.DAY_OF_WEEK) && calendar.getTimeInMillis() > now) {
                        return calendar;
                    }
                }
                calendar.add(Calendar.DATE, 1);
            }
        } else {
            // One-shot: if today's time is now or already past, tomorrow is used. Example: now
            // 09:30, alarm 07:00, result tomorrow 07:00.
            if (now >= calendar.getTimeInMillis()) {
                calendar.add(Calendar.DATE, 1);
            }
        }
        return calendar;
    }

    /**
     * Rings without the activity: starts vibration and looping sound, then posts an ongoing
     * notification whose off and snooze buttons start ServiceAlarmPelreLix with the alarm id. The
     * notification id equals the alarm id so that service can cancel it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initNotiAlarm(Context context, ItemAlarmPelreLix itemAlarm) {
        int id = itemAlarm.getId();
        //vibrator start
        if (itemAlarm.isVibration()) {
            myVib = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
            // Timings in milliseconds alternate off and on, starting with a 0 ms delay; repeat
            // index 1 loops from the second entry until myVib.cancel() is called.
            long[] pattern = {0, 100, 100, 100, 200, 100, 100, 100};
            if (myVib != null) {
                myVib.vibrate(VibrationEffect.createWaveform(pattern, 1), new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build()
                );
            }
        }
        //ringing start
        Uri sound;
        // With an empty sound string both tries of the loop below use the same default URI.
        if (!itemAlarm.getSound().isEmpty()) {
            sound = Uri.parse(itemAlarm.getSound());
        } else {
            sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        if (mediaPlayer != null) mediaPlayer.release();
        // A sound that cannot be played is tried once more as the default alarm tone.
        for (Uri uri : new Uri[]{sound, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)}) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(context, uri);
                AudioManager audioManager =
                        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
                // Playback only starts when the alarm stream volume is not zero. Otherwise
                // mediaPlayer still holds an unstarted player.
                if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
                // The loop ends after the first source that loads, whether or not playback was
                // started.
                break;
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
            }
        }
        Notification notification;
        RemoteViews notiAlarm = new RemoteViews(context.getPackageName(), R.layout.nitification_alarm);
        notiAlarm.setTextViewText(R.id.tv_time, itemAlarm.getTitle());
        if (itemAlarm.getId() < 0) {
            notiAlarm.setViewVisibility(R.id.tv_snooze, View.GONE);
        }
        Intent offIntent = new Intent(context, ServiceAlarmPelreLix.class);
        offIntent.putExtra(ServiceAlarmPelreLix.ID_ALARM, id);
        offIntent.setAction(ServiceAlarmPelreLix.OFF);
        PendingIntent pendOffTimer;

        Intent snoozeIntent = new Intent(context, ServiceAlarmPelreLix.class);
        snoozeIntent.putExtra(ServiceAlarmPelreLix.ID_ALARM, id);
        snoozeIntent.setAction(ServiceAlarmPelreLix.SNOOZE);
        PendingIntent pendSnoozeTimer;

        // Both PendingIntents share request code id but differ by action, so they stay distinct;
        // FLAG_ONE_SHOT lets each be sent once.
        pendOffTimer = PendingIntent.getService(context, id, offIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        pendSnoozeTimer = PendingIntent.getService(context, id, snoozeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);

        notiAlarm.setOnClickPendingIntent(R.id.tv_off, pendOffTimer);
        notiAlarm.setOnClickPendingIntent(R.id.tv_snooze, pendSnoozeTimer);
        Intent intent = new Intent(context, MainActivityPelreLix.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // The only caller runs on API 29 or later, so the createChannel branch is the one taken.
        NotificationCompat.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                new NotificationCompat.Builder(context, OtherUtilsPelreLix.createChannel(context)) :
                new NotificationCompat.Builder(context, "timer channel");
        notification = builder.build();

        notification.contentView = notiAlarm;
        // Ongoing, so the user cannot swipe it away. ServiceAlarmPelreLix removes it by cancelling
        // the same id.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_clock;
        // Sound and vibration come from mediaPlayer and myVib above, not from the notification.
        notification.vibrate = null;
        notification.sound = null;
        notification.contentIntent = pIntent;

        NotificationManager manager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));

        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    /**
     * Show intent for AlarmManager.AlarmClockInfo, which the system uses to show or edit the
     * alarm; its request code is the alarm id.
     */
    public static PendingIntent launchAlarmLandingPage(Context context, ItemAlarmPelreLix itemAlarm) {
        return PendingIntent.getActivity(
                context,
                itemAlarm.getId(),
                MainActivityPelreLix.launchIntent(context),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Disabled alarms are only cancelled. For enabled ones the alarm time is rewritten in place to
     * the next firing time, so the caller's object changes too.
     */
    public static void setReminderAlarm(Context context, ItemAlarmPelreLix itemAlarm) {
        if (!itemAlarm.isEna()) {
            // snoozed copies are scheduled under the id offset by 100000
            cancelReminderAlarm(context, itemAlarm.getId());
            cancelReminderAlarm(context, itemAlarm.getId() + 100000);
            return;
        }

        itemAlarm.setAlarm(getTimeForNextAlarm(itemAlarm).getTimeInMillis());

        Intent i = new Intent(context, AlarmReceiverPelreLix.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ALARM_KEY, itemAlarm);
        i.putExtra(BUNDLE_EXTRA, bundle);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this id, so
        // rescheduling overwrites the old alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, itemAlarm.getId(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ScheduleAlarm.getInstance(context).schedule(itemAlarm, sender);
    }

    /**
     * Schedules or cancels each alarm in turn, following its enabled flag.
     */
    public static void setReminderAlarms(Context context, ArrayList<ItemAlarmPelreLix> items) {
        for (ItemAlarmPelreLix itemAlarm : items) {
            setReminderAlarm(context, itemAlarm);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra(BUNDLE_EXTRA);
        if (bundle == null) {
            return;
        }
        ItemAlarmPelreLix itemAlarm = (ItemAlarmPelreLix) bundle.getSerializable(ALARM_KEY);
        if (itemAlarm != null) {
            // A snooze copy carries id + 100000; mapping it back makes the notification, the
            // stored-alarm lookup and the rescheduling below use the original id.
            if (itemAlarm.getId() >= 100000) {
                itemAlarm.setId(itemAlarm.getId() - 100000);
            }
            // Up to API 28 the ring activity is always started directly. From API 29 it is started
            // only when OtherUtilsPelreLix.checkDraw passes; otherwise the notification path plays
            // the sound and vibration itself.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Intent intentCall = new Intent(context, ActivityAlarmRingPelreLix.class);
                intentCall.putExtra("data", itemAlarm);
                intentCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentCall);
            } else {
                if (!OtherUtilsPelreLix.checkDraw(context)) {
                    initNotiAlarm(context, itemAlarm);
                } else {
                    Intent intentCall = new Intent(context, ActivityAlarmRingPelreLix.class);
                    intentCall.putExtra("data", itemAlarm);
                    intentCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentCall);
                }
            }

            //disable this alarm if not have repeat
            if (itemAlarm.getArrRep().size() == 0) {
                itemAlarm.setEna(false);
                ArrayList<ItemAlarmPelreLix> list = MySharePelreLix.getAlarms(context);
                for (ItemAlarmPelreLix alert : list) {
                    if (alert.getId() == itemAlarm.getId()) {
                        alert.setEna(false);
                        MySharePelreLix.putAlarms(context, list);
                        break;
                    }
                }
            }

            //set next alarm
            setReminderAlarm(context, itemAlarm);
        }
    }

    /**
     * Wrapper over AlarmManager; getInstance builds a new one on each call, keeping the context
     * for the show intent.
     */
    public static class ScheduleAlarm {
        private final AlarmManager am;
        private final Context ctx;

        private ScheduleAlarm(AlarmManager am, Context ctx) {
            this.am = am;
            this.ctx = ctx;
        }

        static ScheduleAlarm getInstance(Context context) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (am == null) {
                throw new IllegalStateException("AlarmManager is null");
            }

            return new ScheduleAlarm(am, context);
        }

        /**
         * Above API 21 setAlarmClock is used, which also hands the system the show intent; API 20
         * and 21 use setExact; older versions use set. Each fires sender at the stored alarm time
         * with RTC wall-clock time.
         */
        void schedule(ItemAlarmPelreLix itemAlarm, PendingIntent sender) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                am.setAlarmClock(new AlarmManager.AlarmClockInfo(itemAlarm.getAlarm(), launchAlarmLandingPage(ctx, itemAlarm)), sender);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, itemAlarm.getAlarm(), sender);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, itemAlarm.getAlarm(), sender);
            }
        }
    }
}
