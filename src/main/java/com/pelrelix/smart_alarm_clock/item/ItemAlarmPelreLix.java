/*
 * Serializable record of one alarm, passed whole through intent extras and bundles. It holds an
 * id, an enabled flag, the alarm time in epoch milliseconds, the repeat weekdays, and the sound,
 * title, vibration and sleep settings. The copy constructor builds a snooze copy: enabled, id plus
 * 100000, set to the start of the next minute, other settings carried over.
 */
package com.pelrelix.smart_alarm_clock.item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class ItemAlarmPelreLix implements Serializable {
    private int id;
    private boolean ena;
    private boolean replay, vibration;
    private String title;
    private long alarm;
    private long sleep;
    /**
     * Repeat days, compared by the receiver with Calendar.DAY_OF_WEEK values; an empty list means
     * a one-shot alarm.
     */
    private ArrayList<Integer> arrRep;
    /**
     * A URI string; empty selects the default alarm tone when ringing.
     */
    private String sound;

    public ItemAlarmPelreLix(int id, boolean ena, boolean replay, String title, String sound, ArrayList<Integer> arrRep, long alarm, long sleep) {
        this.id = id;
        this.ena = ena;
        this.replay = replay;
        this.title = title;
        this.sound = sound;
        this.arrRep = arrRep;
        this.alarm = alarm;
        this.sleep = sleep;
        // New alarms always start with vibration on; this constructor takes no value for it.
        this.vibration = true;
    }

    public ItemAlarmPelreLix(ItemAlarmPelreLix alarm) {
        this.ena = true;
        this.id = alarm.getId() + 100000;
        this.replay = alarm.replay;
        this.title = alarm.title;
        this.sound = alarm.sound;
        // The same list object as the source's, so edits to one show in the other.
        this.arrRep = alarm.arrRep;
        this.sleep = alarm.sleep;
        Calendar rightNow = Calendar.getInstance();
        // Example: at 07:42:35 the copy gets 07:43:00; at 23:59:10 the add rolls over to 00:00 of
        // the next day.
        rightNow.add(Calendar.MINUTE, 1);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);
        this.alarm = rightNow.getTimeInMillis();
        this.vibration = alarm.vibration;
    }

    public long getAlarm() {
        return alarm;
    }

    public ArrayList<Integer> getArrRep() {
        return arrRep;
    }

    public int getId() {
        return id;
    }

    public long getSleep() {
        return sleep;
    }

    public String getSound() {
        return sound;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEna() {
        return ena;
    }

    public boolean isReplay() {
        return replay;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setAlarm(long alarm) {
        this.alarm = alarm;
    }

    public void setArrRep(ArrayList<Integer> arrRep) {
        this.arrRep = arrRep;
    }

    public void setEna(boolean ena) {
        this.ena = ena;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public void setSleep(long sleep) {
        this.sleep = sleep;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }
}
