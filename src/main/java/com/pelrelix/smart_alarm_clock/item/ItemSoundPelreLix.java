package com.pelrelix.smart_alarm_clock.item;

/**
 * One device sound as OtherUtilsPelreLix.getAllSound lists it: its title and its own uri.
 */
public class ItemSoundPelreLix {
    private String name;
    private String uri;

    public ItemSoundPelreLix(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
