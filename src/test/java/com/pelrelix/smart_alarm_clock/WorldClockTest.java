/*
 * Adds cities through the city search screen, then lists, edits, deletes and restarts to check the
 * stored list. Further tests check a world row's offset and time, the search filter and the ids of
 * all time zones. addCity drives the search screen from the world page and returns its result to
 * the main activity, and names reads the stored list back in order. rowTimes builds a single row
 * straight from AdapterWorldPelreLix under two device zones and compares its time with java.time
 * at the same offset.
 */
package com.pelrelix.smart_alarm_clock;

import static com.pelrelix.smart_alarm_clock.AppRule.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.adapter.AdapterCountryPelreLix;
import com.pelrelix.smart_alarm_clock.adapter.AdapterWorldPelreLix;
import com.pelrelix.smart_alarm_clock.item.MyTimeZonePelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TimeZone;

/** The world clock and choosing a city. */
@RunWith(RobolectricTestRunner.class)
public class WorldClockTest {

    /** Opens the city list from the world page, types the query and taps the first match. */
    private static void addCity(MainActivityPelreLix main, String query) {
        click(page(main).getView(), R.id.im_add);
        Activity choose = follow(main);
        ((EditText) choose.findViewById(R.id.edt_search)).setText(query);
        RecyclerView rv = choose.findViewById(R.id.rv_country);
        rv.measure(0, 0);
        // The measure and layout pass binds rows so the first match has a view to click.
        rv.layout(0, 0, 720, 1280);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        returnResult(choose, main);
    }

    private static ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<>();
        // Stored order is kept so tests can compare the whole list at once.
        for (MyTimeZonePelreLix m : MySharePelreLix.getArrC(context())) names.add(m.getName());
        return names;
    }

    @Test
    public void addListEditDeleteAndKeepCities() {
        MainActivityPelreLix main = startApp();
        click(main.findViewById(R.id.view_bottom), 1);
        // The queries show a partial name, a name with a space and one in upper case, each finding
        // its city.
        addCity(main, "kolk");
        addCity(main, "ha noi");
        addCity(main, "BANGKOK");
        addCity(main, "kolkata"); // already listed: not added twice
        assertEquals(Arrays.asList("Asia/Kolkata", "Asia/Ha Noi", "Asia/Bangkok"), names());

        click(page(main).getView(), R.id.im_add);
        Activity choose = follow(main);
        // Cancel closes the search screen and adds nothing.
        choose.findViewById(R.id.tv_cancel).performClick();
        assertTrue(choose.isFinishing());
        returnResult(choose, main);
        assertEquals(3, names().size());

        ListView list = page(main).getView().findViewById(R.id.rv_world);
        // getView with no recycled view builds a fresh row from the adapter, so no layout pass is
        // needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kolkata", ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        // The row shows the short city name and the signed offset; the delete icon stays hidden
        // outside edit mode.
        assertEquals("+05:30", ((TextView) row.findViewById(R.id.tv_item_timezones)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.im_del).getVisibility());

        TextView edit = page(main).getView().findViewById(R.id.tv_edit);
        // Edit mode renames the button Done, enables dragging and shows the delete icon on each
        // row.
        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        assertTrue(((DragSortListView) list).isDragEnabled());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.im_del).getVisibility());
        // Deleting row 1 removes Ha Noi from the stored list straight away.
        list.getAdapter().getView(1, null, list).findViewById(R.id.im_del).performClick();
        assertEquals(Arrays.asList("Asia/Kolkata", "Asia/Bangkok"), names());
        edit.performClick();
        assertFalse(((DragSortListView) list).isDragEnabled());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.im_del).getVisibility());

        // A new start reads the two remaining cities back from storage.
        MainActivityPelreLix again = startApp();
        ListView kept = page(again).getView().findViewById(R.id.rv_world);
        assertEquals(2, kept.getAdapter().getCount());
    }

    /** On the device's zone too, each of whose daylight saving times covers half the year. */
    @Test
    public void rowTimeFollowsTheOffsetSignForHoursAndMinutes() {
        String[][] cases = {{"GMT+05:30 Kolkata", "+05:30"}, {"GMT-03:30 St. John's", "-03:30"}, {"GMT+00:00 London", "+00:00"}};
        TimeZone device = TimeZone.getDefault();
        try {
            for (String zone : new String[]{"Australia/Sydney", "America/New_York"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                rowTimes(cases);
            }
        } finally {
            // The default zone is restored even when an assertion fails, so later tests see the
            // device zone.
            TimeZone.setDefault(device);
        }
    }

    private static void rowTimes(String[][] cases) {
        for (String[] c : cases) {
            ArrayList<MyTimeZonePelreLix> one = new ArrayList<>();
            // The expected time is built from the offset in the first string, not from the X/Y id;
            // the -03:30 case checks that the minutes are subtracted along with the hours.
            one.add(new MyTimeZonePelreLix(1, c[0], "X/Y"));
            AdapterWorldPelreLix adapter = new AdapterWorldPelreLix(context(), R.layout.pelrelix_item_world, one, pos -> { });
            adapter.setEdit(false);
            View row = adapter.getView(0, null, new ListView(context()));
            String expected = ZonedDateTime.now(ZoneOffset.of(c[1])).format(DateTimeFormatter.ofPattern("HH:mm"));
            // The case text names the failing zone in the assertion message.
            assertEquals(c[0], expected, ((TextView) row.findViewById(R.id.tv_item_time)).getText().toString());
        }
    }

    @Test
    public void cityFilterIgnoresCaseAndAnEmptyQueryListsAll() {
        AdapterCountryPelreLix adapter = new AdapterCountryPelreLix(OtherUtilsPelreLix.getAllTimeZones(), item -> { });
        int all = adapter.getItemCount();
        adapter.filter("AUSTRALIA/");
        // Upper-case AUSTRALIA/ must match six zones.
        assertEquals(6, adapter.getItemCount());
        adapter.filter("no such city");
        assertEquals(0, adapter.getItemCount());
        // An empty query brings back the full count taken before filtering.
        adapter.filter("");
        assertEquals(all, adapter.getItemCount());
    }

    @Test
    public void everyZoneHasItsOwnId() {
        HashSet<Integer> ids = new HashSet<>();
        // HashSet.add returns false for an id already seen, and the message names the zone that
        // repeats it.
        for (MyTimeZonePelreLix m : OtherUtilsPelreLix.getAllTimeZones()) assertTrue(m.getName(), ids.add(m.getId()));
    }
}
