/*
 * Immutable holder of an id, a gtm string and a display name, all fixed by the constructor.
 */
package com.pelrelix.smart_alarm_clock.item;

public class MyTimeZonePelreLix {
    private int id;
    private String gtm;
    private String name;

    public MyTimeZonePelreLix(int id, String gtm, String name) {
        this.id = id;
        this.gtm = gtm;
        this.name = name;
    }

    public String getGtm() {
        return gtm;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
