package com.pelrelix.smart_alarm_clock.item;

/**
 * One stopwatch lap: its length in ms and its status, 0 plain, -1 the fastest lap, 1 the slowest.
 */
public class ItemStopwatchPelreLix {
    private long time;
    private int status;

    public ItemStopwatchPelreLix(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
