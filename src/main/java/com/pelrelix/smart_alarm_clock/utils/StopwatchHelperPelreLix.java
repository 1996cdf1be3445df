package com.pelrelix.smart_alarm_clock.utils;

import android.os.SystemClock;

import com.pelrelix.smart_alarm_clock.item.ItemStopwatchPelreLix;

import java.util.ArrayList;

/**
 * Stopwatch state owned by MainActivityPelreLix, so it keeps counting while its page is away. arr
 * holds the laps, oldest first, and is shared with the lap adapter.
 */
public class StopwatchHelperPelreLix {
    public boolean play;
    public final ArrayList<ItemStopwatchPelreLix> arr = new ArrayList<>();
    // time counted up to last, in ms; lapStart is the counted time when the current lap began
    private long time, last, lapStart;

    public void start() {
        last = SystemClock.elapsedRealtime();
        play = true;
    }

    public void pause() {
        makeTime();
        play = false;
    }

    /**
     * Brings the counted time up to now while running.
     */
    public void makeTime() {
        if (play) {
            long now = SystemClock.elapsedRealtime();
            time += now - last;
            last = now;
        }
    }

    public long getTime() {
        return time;
    }

    /**
     * Adds a lap as long as the time since the previous lap, then marks the fastest -1 and the
     * slowest 1 once there are two laps or more.
     */
    public void loop() {
        makeTime();
        arr.add(new ItemStopwatchPelreLix(time - lapStart));
        lapStart = time;
        ItemStopwatchPelreLix fast = arr.get(0), slow = arr.get(0);
        for (ItemStopwatchPelreLix item : arr) {
            item.setStatus(0);
            if (item.getTime() < fast.getTime()) fast = item;
            if (item.getTime() > slow.getTime()) slow = item;
        }
        if (arr.size() > 1) {
            fast.setStatus(-1);
            slow.setStatus(1);
        }
    }

    public void stop() {
        time = 0;
        lapStart = 0;
        arr.clear();
    }
}
