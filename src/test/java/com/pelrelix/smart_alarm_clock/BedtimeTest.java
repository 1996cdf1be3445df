/*
 * Drives the bedtime screen opened from the first alarm row. It sets bedtime and wake-up through
 * time picker dialogs and changes days, switches, volume and sound, then checks the stored sleep
 * item and the alarms scheduled under request codes -1 and -2. The helpers read screen text, send
 * touches and look up scheduled alarms on Robolectric's shadow AlarmManager; hourMinute and dayOf
 * turn trigger times back into local clock values. A second visit changes the wake-up time and
 * cancels, to show that Cancel leaves the schedule as Done stored it.
 */
package com.pelrelix.smart_alarm_clock;

import static com.pelrelix.smart_alarm_clock.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

/** Bedtime. */
@RunWith(RobolectricTestRunner.class)
public class BedtimeTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The view belongs to the activity's current page fragment, so it must be fetched again after
     * any step that swaps the page, as the sound list does.
     */
    private static View screen(Activity sleep) {
        return page((FragmentActivity) sleep).getView();
    }

    /**
     * Precondition: clicking the field must show a TimePickerDialog, or the cast fails; idle()
     * runs the work the OK button posts before the caller reads the screen.
     */
    private static void setTime(View screen, int id, int hour, int minute) {
        click(screen, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Down and up share the current uptime and the vertical middle of the view, so only x decides
     * where the SeekBar thumb lands.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    /**
     * Matches on the request code of each alarm's PendingIntent and fails the test when no alarm
     * carries it.
     */
    private static long trigger(int requestCode) {
        for (ScheduledAlarm a : alarmManager().getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == requestCode) return a.getTriggerAtMs();
        }
        throw new AssertionError("not scheduled: " + requestCode);
    }

    /**
     * Uses the app's own number helper so the result compares directly with screen text such as
     * 07:45.
     */
    private static String hourMinute(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return OtherUtilsPelreLix.number(c.get(Calendar.HOUR_OF_DAY)) + ":" + OtherUtilsPelreLix.number(c.get(Calendar.MINUTE));
    }

    @Test
    public void editScheduleDoneStoresAndSchedulesCancelKeeps() {
        MediaRingtones.install();
        MainActivityPelreLix main = startApp();
        tapRow(page(main).getView().findViewById(R.id.rv_alarm), 0, R.id.tv_change);
        Activity sleep = follow(main);
        View s = screen(sleep);
        assertEquals("22:00", text(s, R.id.tv_time_bedtime));
        assertEquals("06:00", text(s, R.id.tv_time_wakeup));
        // 22:00 to 06:00 crosses midnight: 2 hours before it plus 6 after gives 8 hr 0 min.
        assertEquals("8 hr 0 min", text(s, R.id.tv_time));
        assertEquals(sleep.getString(R.string.this_schedule), text(s, R.id.tv_status));

        setTime(s, R.id.tv_time_bedtime, 23, 30);
        assertEquals("23:30", text(s, R.id.tv_time_bedtime));
        // 23:30 to 06:00 is 30 minutes plus 6 hours, so 6 hr 30 min, and the status line switches
        // to the not-this-schedule text in the selected colour.
        assertEquals("6 hr 30 min", text(s, R.id.tv_time));
        assertEquals(sleep.getString(R.string.this_schedule_not), text(s, R.id.tv_status));
        assertEquals(sleep.getColor(R.color.c_selected), ((TextView) s.findViewById(R.id.tv_status)).getCurrentTextColor());
        setTime(s, R.id.tv_time_wakeup, 7, 45);
        // 23:30 to 07:45 adds 1 hr 45 min to the 6 hr 30 min, giving 8 hr 15 min.
        assertEquals("8 hr 15 min", text(s, R.id.tv_time));

        ((ViewGroup) s.findViewById(R.id.vd)).getChildAt(1).performClick(); // Sunday off
        click(s, R.id.im_ena);
        click(s, R.id.im_ena_snooze);
        SeekBar volume = s.findViewById(R.id.sb_volume);
        // A press and release at half the width should leave the volume at half the maximum, which
        // is checked after Done.
        touch(volume, MotionEvent.ACTION_DOWN, volume.getWidth() / 2f);
        touch(volume, MotionEvent.ACTION_UP, volume.getWidth() / 2f);

        click(s, R.id.rl_sound);
        tapRow(screen(sleep).findViewById(R.id.rv_sound), 1, 0);
        click(screen(sleep), R.id.ic_ena_vib);
        // Cancel on the sound page returns to the bedtime screen and keeps the chosen sound, shown
        // by its title and by the unchanged 23:30 bedtime.
        click(screen(sleep), R.id.tv_cancel);
        s = screen(sleep);
        assertEquals(MediaRingtones.TITLES[1], text(s, R.id.tv_name_sound));
        assertEquals("23:30", text(s, R.id.tv_time_bedtime));

        click(s, R.id.tv_done);
        assertTrue(sleep.isFinishing());
        returnResult(sleep, main);
        ItemAlarmPelreLix stored = MySharePelreLix.getSleep(main);
        assertTrue(stored.isEna());
        assertFalse(stored.isReplay());
        assertFalse(stored.isVibration());
        assertEquals(MediaRingtones.uri(1), stored.getSound());
        // Calendar numbers Sunday 1 and Monday to Saturday 2 to 7, so turning Sunday off leaves 2
        // through 7.
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7), stored.getArrRep());
        assertEquals(OtherUtilsPelreLix.getMaxVolume(main) / 2, MySharePelreLix.getVolume(main));
        assertEquals("07:45", hourMinute(trigger(-1)));
        // Request code -1 carries the wake-up alarm and -2 the bedtime one; the wake-up trigger
        // must not fall on Sunday.
        assertNotEquals(Calendar.SUNDAY, dayOf(trigger(-1)));
        assertEquals("23:30", hourMinute(trigger(-2)));

        tapRow(page(main).getView().findViewById(R.id.rv_alarm), 0, 0);
        sleep = follow(main);
        setTime(screen(sleep), R.id.tv_time_wakeup, 5, 0);
        // Cancel after a change must leave the stored alarm at the 07:45 that Done saved.
        click(screen(sleep), R.id.tv_cancel);
        assertTrue(sleep.isFinishing());
        returnResult(sleep, main);
        assertEquals("07:45", hourMinute(MySharePelreLix.getSleep(main).getAlarm()));
    }

    private static int dayOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.DAY_OF_WEEK);
    }
}
