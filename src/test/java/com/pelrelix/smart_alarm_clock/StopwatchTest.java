/*
 * Runs the stopwatch page under Robolectric's main looper, advancing time with wait() so elapsed
 * and lap times are exact. The first test records laps, leaves and returns to the page while the
 * stopwatch runs, then pauses and resets. The second pins the text formats of getStopwatch and
 * getTimer.
 */
package com.pelrelix.smart_alarm_clock;

import static com.pelrelix.smart_alarm_clock.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The stopwatch. */
@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

    private static void wait(int ms) {
        // idleFor moves the main looper's clock forward and runs every task due in that span,
        // including the stopwatch's refresh ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void lapsPauseResetAndRunningAcrossPages() {
        MainActivityPelreLix main = startApp();
        View bottom = main.findViewById(R.id.view_bottom);
        click(bottom, 4);
        View v = page(main).getView();
        assertEquals("Lap", text(v, R.id.tv_reset));
        click(v, R.id.tv_start);
        assertEquals("Pause", text(v, R.id.tv_start));
        wait(1000);
        click(v, R.id.tv_reset);
        wait(3000);
        click(v, R.id.tv_reset);
        wait(2000);
        click(v, R.id.tv_reset);
        // Laps taken at 1 s, 4 s and 6 s: the total reads 00:06 and the laps last 1, 3 and 2 s.
        assertTrue(text(v, R.id.tv_time).startsWith("00:06."));

        RecyclerView rv = v.findViewById(R.id.rv_stopwatch);
        // Without a measure and layout pass the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 1280);
        // Newest lap first; Lap 2, the longest at 3 s, is red, Lap 1, the shortest at 1 s, is
        // green, and Lap 3 stays white.
        String[][] rows = {{"Lap 3", "00:02."}, {"Lap 2", "00:03."}, {"Lap 1", "00:01."}};
        int[] colours = {Color.WHITE, Color.parseColor("#eb5545"), Color.parseColor("#67ce67")};
        for (int i = 0; i < rows.length; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i][0], text(row, R.id.tv_name));
            assertTrue(text(row, R.id.tv_time).startsWith(rows[i][1]));
            assertEquals(colours[i], ((TextView) row.findViewById(R.id.tv_time)).getCurrentTextColor());
        }

        click(bottom, 5);
        wait(4000);
        click(bottom, 4);
        v = page(main).getView();
        // A short wait lets the rebuilt page refresh once; 6 s plus the 4 s spent on the timer
        // page gives 00:10.
        wait(10);
        String shown = text(v, R.id.tv_time);
        assertTrue(shown, shown.startsWith("00:10."));
        click(v, R.id.tv_start);
        assertEquals("Reset", text(v, R.id.tv_reset));
        shown = text(v, R.id.tv_time);
        wait(5000);
        assertEquals(shown, text(v, R.id.tv_time));
        click(v, R.id.tv_reset);
        assertEquals(OtherUtilsPelreLix.getStopwatch(0), text(v, R.id.tv_time));
        assertEquals(0, ((RecyclerView) v.findViewById(R.id.rv_stopwatch)).getAdapter().getItemCount());
    }

    @Test
    public void stopwatchTextDropsZeroHoursAndKeepsHundredths() {
        // 3723456 ms is 1 h 2 min 3.456 s; the thousandths are dropped, not rounded, and the next
        // case leaves out zero hours.
        assertEquals("01:02:03.45", OtherUtilsPelreLix.getStopwatch(3723456));
        assertEquals("02:03.45", OtherUtilsPelreLix.getStopwatch(123456));
        // 360000000 ms is 100 h, printed with three hour digits.
        assertEquals("100:00:00.00", OtherUtilsPelreLix.getStopwatch(360000000L));
        // getTimer takes seconds: 3725 is 1 h 2 min 5 s.
        assertEquals("01:02:05", OtherUtilsPelreLix.getTimer(3725));
        assertEquals("02:05", OtherUtilsPelreLix.getTimer(125));
    }
}
