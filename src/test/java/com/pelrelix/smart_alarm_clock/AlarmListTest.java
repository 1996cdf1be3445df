/*
 * Drives the alarm list, the alarm editor and the settings screen through their views, and checks
 * the stored alarms and the alarms scheduled with the system. add() is the shared path: open the
 * editor from the list, fill its pages, save, and hand the result back so the list reloads. The
 * editor swaps its pages into one frame, so each step reads the current page again through form().
 * The checks read state back through MySharePelreLix and the shadow AlarmManager.
 */
package com.pelrelix.smart_alarm_clock;

import static com.pelrelix.smart_alarm_clock.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The alarm list, the alarm editor and settings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The main screen's current page is the fragment in R.id.frame, and its view holds the alarm
     * list.
     */
    private static RecyclerView list(MainActivityPelreLix main) {
        return page(main).getView().findViewById(R.id.rv_alarm);
    }

    /**
     * Returns the editor's current page; after a click that swaps pages, the view from an earlier
     * call belongs to the old page.
     */
    private static View form(Activity editor) {
        return page((androidx.fragment.app.FragmentActivity) editor).getView();
    }

    /** Adds an alarm through the editor: time, repeat days, label, then Save. */
    static void add(MainActivityPelreLix main, int hour, int minute, int[] dayRows, String label) throws Exception {
        click(page(main).getView(), R.id.im_add);
        Activity editor = follow(main);
        View f = form(editor);
        // A new alarm has nothing to delete, so the editor hides its Delete row.
        assertEquals(View.GONE, f.findViewById(R.id.rl_delete).getVisibility());
        TimerTest.pick(f, R.id.nb_hour, hour);
        TimerTest.pick(f, R.id.nb_min, minute);
        // An empty array skips the repeat page, which leaves the alarm with no repeat days.
        if (dayRows.length > 0) {
            click(f, R.id.rl_repeat);
            View repeat = form(editor);
            for (int row : dayRows) click(repeat, row);
            // Cancel on the repeat page returns to the form and keeps the ticked days, which later
            // show as "Weekdays".
            click(repeat, R.id.tv_cancel);
        }
        // A null label skips the title page; an empty one still sets a blank title, which is
        // stored as "Alarm".
        if (label != null) {
            click(form(editor), R.id.rl_title);
            ((EditText) form(editor).findViewById(R.id.edt_title)).setText(label);
            click(form(editor), R.id.tv_cancel);
        }
        click(form(editor), R.id.tv_save);
        assertTrue(editor.isFinishing());
        // Hands the editor's result back to the main screen, which then reloads its list.
        returnResult(editor, main);
    }

    private static ArrayList<Integer> ids() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (ItemAlarmPelreLix a : MySharePelreLix.getAlarms(context())) ids.add(a.getId());
        return ids;
    }

    /**
     * Returns null when no stored alarm has the id.
     */
    private static ItemAlarmPelreLix stored(int id) {
        for (ItemAlarmPelreLix a : MySharePelreLix.getAlarms(context())) if (a.getId() == id) return a;
        return null;
    }

    @Test
    public void addEditSwitchAndDeleteAlarms() throws Exception {
        MediaRingtones.install();
        MainActivityPelreLix main = startApp();
        add(main, 9, 15, new int[]{R.id.rl_2, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_6}, "Work");
        add(main, 7, 5, new int[0], "");
        // Ids are handed out in the order the alarms are added: 1 for the first, 2 for the second.
        assertEquals(Arrays.asList(1, 2), ids());
        ItemAlarmPelreLix second = MySharePelreLix.getAlarms(main).get(1);
        assertEquals("Alarm", second.getTitle());
        assertEquals(2, alarmManager().getScheduledAlarms().size());
        // The first scheduled alarm must trigger in the future; a time of day already past must
        // have moved on.
        assertTrue(alarmManager().getScheduledAlarms().get(0).getTriggerAtMs() > System.currentTimeMillis());

        // a new start lists the bedtime row, then the alarms by time of day
        main = startApp();
        RecyclerView rv = list(main);
        View row1 = row(rv, 1);
        View row2 = row(rv, 2);
        assertEquals("Bedtime", text(row(rv, 0), R.id.tv_bed));
        assertEquals("07:05", text(row1, R.id.tv_time));
        assertEquals("Alarm, Never", text(row1, R.id.tv_name));
        assertEquals("09:15", text(row2, R.id.tv_time));
        assertEquals("Work, Weekdays", text(row2, R.id.tv_name));

        // the switch turns alarm 1 off (cancelled) and on again (scheduled)
        tapRow(rv, 2, R.id.im_ena);
        assertFalse(stored(1).isEna());
        assertEquals(R.drawable.switch_off, shadowOf(((ImageView) row(rv, 2).findViewById(R.id.im_ena)).getDrawable()).getCreatedFromResId());
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        tapRow(rv, 2, R.id.im_ena);
        assertEquals(2, alarmManager().getScheduledAlarms().size());

        // a tap edits: new time, sound and no snooze; Cancel of another edit changes nothing
        tapRow(rv, 2, 0);
        Activity editor = follow(main);
        assertEquals(View.VISIBLE, form(editor).findViewById(R.id.rl_delete).getVisibility());
        TimerTest.pick(form(editor), R.id.nb_hour, 6);
        // Turns snooze off, which is stored as isReplay false.
        click(form(editor), R.id.ic_ena_snooze);
        click(form(editor), R.id.rl_sound);
        // Picks the first sound that MediaRingtones installed; the vibration switch is clicked on
        // this same sound page.
        tapRow(form(editor).findViewById(R.id.rv_sound), 0, 0);
        click(form(editor), R.id.ic_ena_vib);
        // Cancel on the sound page returns to the form and keeps the picked sound.
        click(form(editor), R.id.tv_cancel);
        assertEquals(MediaRingtones.TITLES[0], text(form(editor), R.id.tv_sound));
        click(form(editor), R.id.tv_save);
        returnResult(editor, main);
        ItemAlarmPelreLix work = stored(1);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(work.getAlarm());
        assertEquals(6, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(MediaRingtones.uri(0), work.getSound());
        assertFalse(work.isReplay());
        assertFalse(work.isVibration());
        // Saving an edit goes through an ad, whose success is logged under the tag AdStatus.
        assertTrue(ShadowLog.getLogsForTag("AdStatus").stream().anyMatch(l -> l.msg.equals("Ad showed successfully")));

        tapRow(rv, 1, 0);
        editor = follow(main);
        TimerTest.pick(form(editor), R.id.nb_hour, 11);
        click(form(editor), R.id.tv_cancel);
        // Cancel closes the editor without saving, so the count of stored alarms stays at two.
        assertTrue(editor.isFinishing());
        returnResult(editor, main);
        assertEquals(2, MySharePelreLix.getAlarms(main).size());

        // Delete in the editor, then the list's delete button
        tapRow(rv, 1, 0);
        editor = follow(main);
        click(form(editor), R.id.rl_delete);
        returnResult(editor, main);
        // The row's Delete removed alarm 2, which leaves only id 1.
        assertEquals(Arrays.asList(1), ids());
        tapRow(list(main), 1, R.id.im_del);
        assertTrue(ids().isEmpty());
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        tapRow(list(main), 0, R.id.im_del); // the bedtime row stays
        assertEquals(1, list(main).getAdapter().getItemCount());
    }

    @Test
    public void repeatLabelNamesDaysRuns() {
        // Days are Calendar.DAY_OF_WEEK values, 1 Sunday to 7 Saturday; a set without a name gives
        // short names in that order, each with a leading space.
        Object[][] cases = {{new Integer[]{}, "Never"}, {new Integer[]{2}, "Every Monday"},
                {new Integer[]{1}, "Every Sunday"}, {new Integer[]{7}, "Every Saturday"},
                {new Integer[]{1, 7}, "Weekends"}, {new Integer[]{2, 3, 4, 5, 6}, "Weekdays"},
                {new Integer[]{1, 2, 3, 4, 5, 6, 7}, "Every day"}, {new Integer[]{1, 3}, " Sun Tue"},
                {new Integer[]{2, 6}, " Mon Fri"}, {new Integer[]{1, 2, 3, 4, 7}, " Sun Mon Tue Wed Sat"}};
        for (Object[] c : cases) {
            ArrayList<Integer> days = new ArrayList<>(Arrays.asList((Integer[]) c[0]));
            assertEquals(c[1], OtherUtilsPelreLix.convertDay(days, context()));
        }
    }

    @Test
    public void editorClosedBeforeTheAdIdsArriveLoadsNoAd() {
        // Destroying the editor before the looper runs means any ad work posted in onCreate
        // arrives after destroy; an empty AdLoad log shows no load began then.
        Robolectric.buildActivity(ActivityAddAlarmPelreLix.class).create().destroy();
        idle();
        assertTrue(ShadowLog.getLogsForTag("AdLoad").isEmpty());
    }

    @Test
    public void settingsShowAndOpenTheOverlayPermission() {
        MainActivityPelreLix main = startApp();
        click(page(main).getView(), R.id.im_setting);
        // Keeps the controller, not only the activity, so the screen can be paused and resumed
        // later.
        ActivityController<? extends Activity> settings = controllerOfNext(main);
        ImageView state = settings.get().findViewById(R.id.im_draw);
        // The overlay permission is not granted yet, so the switch shows off.
        assertEquals(R.drawable.switch_off, shadowOf(state.getDrawable()).getCreatedFromResId());
        click(settings.get().getWindow().getDecorView(), R.id.rl_draw);
        // The system page is only recorded, not opened; granting the permission below stands in
        // for the user's choice there.
        Intent opened = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming runs onResume again, which reads checkDraw anew, so the switch
        // turns on.
        settings.pause().resume();
        assertEquals(R.drawable.switch_on, shadowOf(state.getDrawable()).getCreatedFromResId());
        // Cancel calls onBackPressed, which finishes the settings screen.
        click(settings.get().getWindow().getDecorView(), R.id.tv_cancel);
        assertTrue(settings.get().isFinishing());
    }
}
