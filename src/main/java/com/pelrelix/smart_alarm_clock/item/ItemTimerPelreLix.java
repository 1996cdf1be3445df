/*
 * Mutable holder for one countdown timer's state: two long values time and timeRun, a playing
 * flag, a vibration flag and a sound string. Every field is set in the constructor and changed
 * only through its setter; no method here relates time to timeRun.
 */
package com.pelrelix.smart_alarm_clock.item;

public class ItemTimerPelreLix {
    private long time, timeRun;
    private boolean playing;
    private boolean vibration;
    private String sound;

    public ItemTimerPelreLix(long time, long timeRun, boolean playing, boolean vibration, String sound) {
        this.time = time;
        this.timeRun = timeRun;
        this.playing = playing;
        this.vibration = vibration;
        this.sound = sound;
    }

    public String getSound() {
        return sound;
    }

    public long getTime() {
        return time;
    }

    public long getTimeRun() {
        return timeRun;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeRun(long timeRun) {
        this.timeRun = timeRun;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }
}
