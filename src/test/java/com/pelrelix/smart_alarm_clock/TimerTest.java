/*
 * Exercises the timer page, its service and the end screen, advancing whole seconds with wait().
 * Wheels are set with pick(), and Start starts ServiceTimerPelreLix. The tests read the remaining
 * time from both the page and the notification the service posts, checking pause, resume, cancel
 * and the stored item. The sound tests follow the end notification's Snooze and Off buttons back
 * into the service and check the media player, vibration and the playing flag kept in
 * MySharePelreLix. The last test drives ActivityTimerEndPelreLix directly.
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
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.item.ItemTimerPelreLix;
import com.pelrelix.smart_alarm_clock.service.ServiceTimerPelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;

/** The timer and the timer end screen. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /** Turns a wheel to the value as a user's scroll does, change listener included. */
    static void pick(View root, int id, int value) throws Exception {
        // Depends on the library keeping a private setValueInternal(int, boolean); if it is
        // renamed, the lookup fails with NoSuchMethodException.
        Method set = com.shawnlin.numberpicker.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(root.findViewById(id), value, true);
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String notificationTime(int id) {
        Notification n = shadowOf(notifications()).getNotification(id);
        // The content view is inflated from the notification's RemoteViews so its tv_time text can
        // be read like any other view.
        return text(n.contentView.apply(context(), null), R.id.tv_time);
    }

    @Test
    public void pickStartPauseResumeCancelAndRingTime() throws Exception {
        MainActivityPelreLix main = startApp();
        View bottom = main.findViewById(R.id.view_bottom);
        click(bottom, 5);
        View v = page(main).getView();
        // 1 h 2 min 3 s is 3723 s in all, the run time the stored item holds after Cancel at the
        // end.
        pick(v, R.id.nb_hour, 1);
        pick(v, R.id.nb_min, 2);
        pick(v, R.id.nb_sec, 3);
        // Going to the world page and back rebuilds the timer page, so the minute wheel must be
        // restored from what was picked.
        click(bottom, 1);
        click(bottom, 5);
        v = page(main).getView();
        assertEquals(2, ((NumberPicker) v.findViewById(R.id.nb_min)).getValue());

        click(v, R.id.tv_start);
        ServiceController<ServiceTimerPelreLix> service = startedService(ServiceTimerPelreLix.class);
        // 3723 s minus the 120 s waited leaves 3603 s, shown as 01:00:03 on the page and in the
        // notification.
        wait(120);
        assertEquals("01:00:03", text(v, R.id.tv_time_run));
        assertEquals("01:00:03", notificationTime(ServiceTimerPelreLix.ID_NOTIFICATION));
        assertEquals(View.VISIBLE, v.findViewById(R.id.clock_view).getVisibility());
        Calendar ring = Calendar.getInstance();
        // The end time is the current clock plus the 3603 s still to run, shown as hours and
        // minutes.
        ring.setTimeInMillis(System.currentTimeMillis() + 3603 * 1000L);
        assertEquals(OtherUtilsPelreLix.number(ring.get(Calendar.HOUR_OF_DAY)) + ":"
                + OtherUtilsPelreLix.number(ring.get(Calendar.MINUTE)), text(v, R.id.tv_time));

        click(v, R.id.tv_start);
        assertEquals("Start", text(v, R.id.tv_start));
        // Pausing asks the service to stop; destroying the controller then ends the service
        // instance that startedService returned.
        assertEquals(ServiceTimerPelreLix.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        wait(5);
        // Five seconds later the paused value must be unchanged.
        assertEquals("01:00:03", text(v, R.id.tv_time_run));

        click(v, R.id.tv_start);
        service = startedService(ServiceTimerPelreLix.class);
        wait(3);
        // Resuming counts on from 3603 s: three more seconds give 3600 s, which is 01:00:00.
        assertEquals("01:00:00", text(v, R.id.tv_time_run));
        click(v, R.id.tv_cancel);
        service.destroy();
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_number).getVisibility());
        // Cancel shows the wheels again and keeps the picked 3723 s as the run time.
        assertEquals(3723, MySharePelreLix.getTimer(main).getTimeRun());
    }

    @Test
    public void soundChoiceAndEndNotificationOffAndSnooze() throws Exception {
        MediaRingtones.install();
        MainActivityPelreLix main = startApp();
        click(main.findViewById(R.id.view_bottom), 5);
        click(page(main).getView(), R.id.rl_sound);
        View sound = page(main).getView();
        RecyclerView rv = sound.findViewById(R.id.rv_sound);
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 1280);
        // Row 1 is the second ringtone, so the page must show TITLES[1] and store uri(1), the URI
        // ending in /2.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // After this one click on the vibration switch, the stored item reports vibration off.
        click(sound, R.id.ic_ena_vib);
        click(sound, R.id.tv_cancel);
        View v = page(main).getView();
        assertEquals(MediaRingtones.TITLES[1], text(v, R.id.tv_name_sound));
        assertEquals(MediaRingtones.uri(1), MySharePelreLix.getTimer(main).getSound());
        assertFalse(MySharePelreLix.getTimer(main).isVibration());

        // the ticked row leaves the screen and comes back in another row view; one tick after a tap
        click(v, R.id.rl_sound);
        rv = page(main).getView().findViewById(R.id.rv_sound);
        for (int position : new int[]{MediaRingtones.TITLES.length - 1, 0}) {
            rv.scrollToPosition(position);
            rv.measure(0, 0);
            // A 300 px list holds only a few rows, so scrolling to the end and back makes row
            // views be reused for other positions.
            rv.layout(0, 0, 720, 300);
        }
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        int ticks = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.im_choose).getVisibility() == View.VISIBLE) ticks++;
        }
        // After the tap, exactly one row view among the children may show the tick, even where the
        // view was reused.
        assertEquals(1, ticks);
        click(page(main).getView(), R.id.tv_cancel);
        v = page(main).getView();

        // A 2 s timer, so the end notification is due after wait(2).
        pick(v, R.id.nb_sec, 2);
        click(v, R.id.tv_start);
        startedService(ServiceTimerPelreLix.class);
        wait(2);
        Notification end = shadowOf(notifications()).getNotification(ServiceTimerPelreLix.ID_NOTIFICATION_END);
        assertNotNull(end);
        // Vibration was turned off above, so the end must not vibrate.
        assertFalse(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(View.VISIBLE, page(main).getView().findViewById(R.id.ll_number).getVisibility());

        // Snooze clears the end notification; after the following plain start the timer counts as
        // playing again and ends 2 s later.
        tapNotification(end, R.id.tv_snooze);
        startedService(ServiceTimerPelreLix.class);
        assertNull(shadowOf(notifications()).getNotification(ServiceTimerPelreLix.ID_NOTIFICATION_END));
        startedService(ServiceTimerPelreLix.class); // the plain start that silences the ring
        assertTrue(MySharePelreLix.getTimer(main).isPlaying());
        wait(2);
        end = shadowOf(notifications()).getNotification(ServiceTimerPelreLix.ID_NOTIFICATION_END);
        assertNotNull(end);

        // Off removes the notification, makes the service stop itself and clears the playing flag.
        tapNotification(end, R.id.tv_off);
        ServiceController<ServiceTimerPelreLix> off = startedService(ServiceTimerPelreLix.class);
        assertNull(shadowOf(notifications()).getNotification(ServiceTimerPelreLix.ID_NOTIFICATION_END));
        assertTrue(shadowOf(off.get()).isStoppedBySelf());
        assertFalse(MySharePelreLix.getTimer(main).isPlaying());
    }

    /** A muted phone leaves the end sound unprepared; Off still stops and releases it. */
    @Test
    public void offReleasesAnEndSoundThatNeverPlayed() {
        // ASSERT makes the shadow throw on any call made in a state MediaPlayer does not allow, so
        // a stop or release in the wrong state fails the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // The default alarm sound gets a 1000 ms duration and no preparation delay, so a player
        // can be created for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // Both streams at zero make up the muted phone described above.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        MySharePelreLix.putTimer(context(), new ItemTimerPelreLix(1, 1, true, false, ""));
        Robolectric.buildService(ServiceTimerPelreLix.class).create();
        wait(1);
        // The service keeps the player in a static field; it is read before Off so the same
        // instance can be checked afterwards.
        MediaPlayer player = ServiceTimerPelreLix.mediaPlayer;
        tapNotification(shadowOf(notifications()).getNotification(ServiceTimerPelreLix.ID_NOTIFICATION_END), R.id.tv_off);
        startedService(ServiceTimerPelreLix.class);
        // END is the state that release() leaves a player in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void endScreenRepeatsTheTimerAndClosesItself() {
        lockScreen();
        MySharePelreLix.putTimer(context(), new ItemTimerPelreLix(90, 90, false, true, ""));
        Intent intent = new Intent(context(), ActivityTimerEndPelreLix.class);
        ActivityController<ActivityTimerEndPelreLix> screen = Robolectric.buildActivity(ActivityTimerEndPelreLix.class, intent).setup();
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        // With vibration on in the stored item, opening the end screen starts vibrating.
        assertTrue(shadowOf(vibrator).isVibrating());
        click(screen.get().getWindow().getDecorView(), R.id.tv_repeat);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop();
        // Stopping the screen after Repeat ends the vibration, and the stored timer is playing
        // again.
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(MySharePelreLix.getTimer(context()).isPlaying());
        startedService(ServiceTimerPelreLix.class);

        Activity again = Robolectric.buildActivity(ActivityTimerEndPelreLix.class, intent).setup().get();
        // The screen stays open through 59 s and closes itself once the 60th second passes.
        wait(59);
        assertFalse(again.isFinishing());
        wait(1);
        assertTrue(again.isFinishing());
        Activity tapped = Robolectric.buildActivity(ActivityTimerEndPelreLix.class, intent).setup().get();
        ((View) tapped.findViewById(R.id.tv_clock).getParent()).performClick();
        assertTrue(tapped.isFinishing());
    }
}
