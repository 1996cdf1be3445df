/*
 * Checks what happens when an alarm fires: the stored alarm is switched off or rescheduled, a
 * notification or the ring screen appears, and vibration and sound start. It then checks that
 * Snooze and Off clear all of that. Alarms are fired through the shadow AlarmManager and found by
 * their PendingIntent request codes. Taps on notification buttons only send intents, so
 * startedService must run the service they start before its effects can be checked. expected()
 * computes each next trigger independently of the app, so the scheduled times can be compared with
 * it to the second.
 */
package com.pelrelix.smart_alarm_clock;

import static com.pelrelix.smart_alarm_clock.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.service.AlarmReceiverPelreLix;
import com.pelrelix.smart_alarm_clock.service.ServiceAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.service.ServiceSnoozePelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** An alarm that fires, the ring screen, the ring notification's buttons and the snooze countdown. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Vibrator vibrator() {
        return (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns null when no alarm with this request code is scheduled, which is how a cancel is
     * checked.
     */
    private static ScheduledAlarm scheduled(int requestCode) {
        for (ScheduledAlarm a : alarmManager().getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == requestCode) return a;
        }
        return null;
    }

    /**
     * The start of the next minute in seconds: at 10:42:37 it gives 10:43:00. The milliseconds are
     * left as they are but are dropped by the division.
     */
    private static long nextMinute() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 1);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static void fire(int requestCode) {
        alarmManager().fireAlarm(scheduled(requestCode));
        // The fired PendingIntent is handled through the main looper, so the test idles before
        // checking.
        idle();
    }

    @Test
    public void oneShotAlarmRingsAsNotificationThenSnoozeAndOff() throws Exception {
        MainActivityPelreLix main = startApp();
        AlarmListTest.add(main, 6, 30, new int[0], "Run");
        // Without repeat days the alarm rings once, so it is stored switched off and left
        // unscheduled.
        fire(1);
        assertFalse(MySharePelreLix.getAlarms(main).get(0).isEna());
        assertNull(scheduled(1));
        // Without overlay permission the alarm rings as a notification whose id is the alarm's id;
        // its tv_time view shows the label.
        Notification ring = shadowOf(notifications()).getNotification(1);
        assertEquals("Run", ((TextView) ring.contentView.apply(context(), null).findViewById(R.id.tv_time)).getText().toString());
        assertTrue(shadowOf(vibrator()).isVibrating());

        tapNotification(ring, R.id.tv_snooze);
        // The Snooze button's intent starts ServiceAlarmPelreLix, and its effects appear only once
        // that service has run.
        startedService(ServiceAlarmPelreLix.class);
        assertNull(shadowOf(notifications()).getNotification(1));
        assertFalse(shadowOf(vibrator()).isVibrating());
        // The snoozed copy of alarm 1 uses request code 100001 and is set for the start of the
        // next minute.
        assertEquals(nextMinute(), scheduled(100001).getTriggerAtMs() / 1000);

        fire(100001); // the snoozed copy rings as the alarm itself
        ring = shadowOf(notifications()).getNotification(1);
        tapNotification(ring, R.id.tv_off);
        startedService(ServiceAlarmPelreLix.class);
        assertNull(shadowOf(notifications()).getNotification(1));
        assertFalse(shadowOf(vibrator()).isVibrating());
        // Off also cancels the pending snoozed copy.
        assertNull(scheduled(100001));
    }

    @Test
    public void repeatingAlarmOpensRingScreenSnoozesAndIsSetForItsNextDay() throws Exception {
        // The ring screen asks to dismiss the lock screen, which works here only while the
        // keyguard is locked; the overlay permission makes the alarm open the screen instead of a
        // notification.
        lockScreen();
        ShadowSettings.setCanDrawOverlays(true);
        MainActivityPelreLix main = startApp();
        Calendar now = Calendar.getInstance(); // rings in this minute, as AlarmManager fires it
        int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
        // Ticks all seven day rows, so every day of the week repeats.
        AlarmListTest.add(main, h, m, new int[]{R.id.rl_2, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_6, R.id.rl_7, R.id.rl_8}, "Gym");
        fire(1);
        assertTrue(MySharePelreLix.getAlarms(main).get(0).isEna());
        // The time of day in this minute has passed, so with every day listed the alarm moves to
        // the same minute tomorrow.
        assertEquals(expected(h, m, 1, 2, 3, 4, 5, 6, 7), scheduled(1).getTriggerAtMs() / 1000);
        // The ring screen is started from the application context, so the start is recorded on the
        // application and not on the main activity.
        Intent ringIntent = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(ActivityAlarmRingPelreLix.class.getName(), ringIntent.getComponent().getClassName());

        ActivityController<ActivityAlarmRingPelreLix> ring = Robolectric.buildActivity(ActivityAlarmRingPelreLix.class, ringIntent).setup();
        View screen = ring.get().getWindow().getDecorView();
        assertEquals("Gym", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(shadowOf(vibrator()).isVibrating());
        click(screen, R.id.tv_repeat);
        assertTrue(ring.get().isFinishing());
        // Destroying the ring screen is what stops the vibration; the snooze was already set by
        // the tap.
        ring.pause().stop().destroy();
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertEquals(nextMinute(), scheduled(100001).getTriggerAtMs() / 1000);

        ring = Robolectric.buildActivity(ActivityAlarmRingPelreLix.class, ringIntent).setup();
        ((View) ring.get().findViewById(R.id.tv_clock).getParent()).performClick();
        assertTrue(ring.get().isFinishing());
    }

    @Test
    public void snoozeIsHiddenForNegativeIdOrSnoozeOff() {
        lockScreen();
        // The id -2 is negative, while the third argument false turns snooze off for the second
        // alarm.
        ItemAlarmPelreLix reminder = new ItemAlarmPelreLix(-2, true, true, "Bed", "", new ArrayList<>(), 0, -1);
        ItemAlarmPelreLix noSnooze = new ItemAlarmPelreLix(4, true, false, "Nap", "", new ArrayList<>(), 0, -1);
        for (ItemAlarmPelreLix item : Arrays.asList(reminder, noSnooze)) {
            Intent intent = new Intent(context(), ActivityAlarmRingPelreLix.class).putExtra("data", item);
            Activity ring = Robolectric.buildActivity(ActivityAlarmRingPelreLix.class, intent).setup().get();
            // Either GONE or INVISIBLE passes this check.
            assertNotEquals(View.VISIBLE, ring.findViewById(R.id.tv_repeat).getVisibility());
        }
    }

    /** The next time of each repeat rule, found by walking the days from today. */
    private static long expected(int hour, int minute, Integer... days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        // Eight steps cover today plus a full week. With days {4} on a Wednesday whose time has
        // passed, step 0 fails on the time and step 7 lands on next Wednesday. An empty set
        // accepts any day.
        for (int i = 0; i < 8; i++) {
            if ((days.length == 0 || Arrays.asList(days).contains(c.get(Calendar.DAY_OF_WEEK)))
                    && c.getTimeInMillis() > System.currentTimeMillis()) break;
            c.add(Calendar.DATE, 1);
        }
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void nextTimeIsLaterTodayTheNextListedDayOrAWeekOn() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK);
        // Maps today to the day two ahead with wrap-around: Friday 6 gives (7 % 7) + 1 = 1,
        // Sunday; Saturday 7 gives 2, Monday; Sunday 1 gives 3, Tuesday.
        int inTwoDays = (today + 1) % 7 + 1;
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MINUTE, -5);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 5);
        // In order: later today on any day, two days on, a week on when only today is listed,
        // tomorrow when no day is listed, and today when no day is listed.
        Object[][] cases = {
                {later, new Integer[]{1, 2, 3, 4, 5, 6, 7}},
                {later, new Integer[]{inTwoDays}},
                {earlier, new Integer[]{today}},
                {earlier, new Integer[]{}},
                {later, new Integer[]{}}};
        // Ids from 10 give each case its own request code, so scheduled() finds that case's alarm.
        int id = 10;
        for (Object[] c : cases) {
            Calendar at = (Calendar) c[0];
            Integer[] days = (Integer[]) c[1];
            ItemAlarmPelreLix item = new ItemAlarmPelreLix(id, true, true, "A", "", new ArrayList<>(Arrays.asList(days)), at.getTimeInMillis(), -1);
            // Schedules straight through the receiver, without the editor.
            AlarmReceiverPelreLix.setReminderAlarm(context(), item);
            // On failure, the message names the day set of the failing case.
            assertEquals(Arrays.toString(days), expected(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), days),
                    scheduled(id++).getTriggerAtMs() / 1000);
        }
    }

    @Test
    public void snoozeCountdownRingsAfterTenMinutesAndCloses() {
        lockScreen();
        ItemAlarmPelreLix alarm = new ItemAlarmPelreLix(5, true, true, "Tea", "", new ArrayList<>(), 0, -1);
        Intent start = new Intent(context(), ServiceSnoozePelreLix.class).putExtra("data", alarm);
        ServiceController<ServiceSnoozePelreLix> service = Robolectric.buildService(ServiceSnoozePelreLix.class, start).create().startCommand(0, 1);
        // After one minute the countdown notification reads 08:59, and nothing has rung yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Notification countdown = shadowOf(service.get()).getLastForegroundNotification();
        View shown = countdown.contentView.apply(context(), null);
        assertEquals("Tea", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("08:59", ((TextView) shown.findViewById(R.id.tv_time)).getText().toString());
        assertNull(shadowOf(service.get()).getNextStartedActivity());
        // Another 540 seconds brings the total to ten minutes, when the service opens the ring
        // screen with the same alarm and stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(540));
        Intent ring = shadowOf(service.get()).getNextStartedActivity();
        assertEquals(ActivityAlarmRingPelreLix.class.getName(), ring.getComponent().getClassName());
        assertEquals("Tea", ((ItemAlarmPelreLix) ring.getSerializableExtra("data")).getTitle());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        service = Robolectric.buildService(ServiceSnoozePelreLix.class, start).create().startCommand(0, 1);
        // The close button sends an intent to a new start of the service, which stops itself.
        tapNotification(shadowOf(service.get()).getLastForegroundNotification(), R.id.im_close);
        assertTrue(shadowOf(startedService(ServiceSnoozePelreLix.class).get()).isStoppedBySelf());

        ServiceSnoozePelreLix restarted = Robolectric.buildService(ServiceSnoozePelreLix.class).create().get();
        // With no intent there is no alarm data, and the service stops itself instead of counting
        // down.
        restarted.onStartCommand(null, 0, 2); // a sticky restart by the system
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    /**
     * A muted ringer with the alarm volume up, and a chosen sound that is gone: the notification
     * and the ring screen play the default tone on the alarm stream, and release it at the end.
     */
    @Test
    public void soundGoesToAlarmVolumeFallsBackToTheDefaultToneAndIsReleased() {
        ArrayList<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // ASSERT makes any call in an illegal player state fail the test, so release order and
            // reuse are checked too.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Gives the default alarm tone a length of 1000 ms and no preparation delay, so preparing
        // it succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Setting the chosen sound as the source throws, which forces the fallback to the default
        // tone.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context(), Uri.parse(MediaRingtones.uri(99))), new IOException("gone"));
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // With the ringer at 0 and the alarm volume at 5, only the alarm stream could be heard.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        ItemAlarmPelreLix alarm = new ItemAlarmPelreLix(3, true, true, "Gone", MediaRingtones.uri(99), new ArrayList<>(), 0, -1);

        AlarmReceiverPelreLix.setReminderAlarm(context(), alarm);
        fire(3);
        // The receiver keeps the playing player in its static mediaPlayer field.
        MediaPlayer first = AlarmReceiverPelreLix.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        assertEquals(tone, shadowOf(first).getSourceUri());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(first).getTheAudioStreamType());
        alarm = new ItemAlarmPelreLix(4, true, true, "Gone", MediaRingtones.uri(99), new ArrayList<>(), 0, -1);
        AlarmReceiverPelreLix.setReminderAlarm(context(), alarm);
        fire(4);
        // A second alarm firing while the first plays releases the first player before starting
        // its own.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = AlarmReceiverPelreLix.mediaPlayer;
        tapNotification(shadowOf(notifications()).getNotification(4), R.id.tv_off);
        startedService(ServiceAlarmPelreLix.class);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());

        // Clears the list so that its last entry is the player created by the ring screen.
        players.clear();
        lockScreen();
        Intent intent = new Intent(context(), ActivityAlarmRingPelreLix.class).putExtra("data", alarm);
        ActivityController<ActivityAlarmRingPelreLix> ring = Robolectric.buildActivity(ActivityAlarmRingPelreLix.class, intent).setup();
        MediaPlayer playing = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing).getState());
        assertEquals(tone, shadowOf(playing).getSourceUri());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(playing).getTheAudioStreamType());
        ring.pause().stop().destroy();
        // Destroying the ring screen releases its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }
}
