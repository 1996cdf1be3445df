/*
 * Stores app settings and items in one private SharedPreferences file: plain ints as ints, and
 * objects and lists as Gson JSON strings under fixed keys. Each getter returns a default when its
 * key is empty or missing: an empty list, a new timer, a built-in sleep schedule, page 2, or the
 * maximum ring volume. Writes use apply(), which updates memory at once and commits to disk in the
 * background.
 */
package com.pelrelix.smart_alarm_clock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.item.ItemTimerPelreLix;
import com.pelrelix.smart_alarm_clock.item.MyTimeZonePelreLix;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

public class MySharePelreLix {
    private static SharedPreferences share(Context context) {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static void putVolume(Context context, int volume) {
        share(context).edit().putInt("volume", volume).apply();
    }

    public static int getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A saved volume wins over the default; otherwise the ring stream maximum is used, or 10
        // when there is no AudioManager.
        return share(context).getInt("volume", audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) : 10);
    }

    public static void putArrC(Context context, ArrayList<MyTimeZonePelreLix> arr) {
        share(context).edit().putString("arr_ct", new Gson().toJson(arr)).apply();
    }

    public static ArrayList<MyTimeZonePelreLix> getArrC(Context context) {
        String json = share(context).getString("arr_ct", "");
        ArrayList<MyTimeZonePelreLix> listCountry = null;
        if (!json.isEmpty())
            listCountry = new Gson().fromJson(json, new TypeToken<ArrayList<MyTimeZonePelreLix>>() {
            }.getType());
        // If Gson yields null, an empty list is returned instead, so callers never receive null.
        return listCountry == null ? new ArrayList<>() : listCountry;
    }

    public static void putSleep(Context context, ItemAlarmPelreLix item) {
        String json = "";
        // A null item is stored as an empty string, so getSleep returns the default schedule
        // afterwards.
        if (item != null)
            json = new Gson().toJson(item);
        share(context).edit().putString("sleep", json).apply();
    }

    public static ItemAlarmPelreLix getSleep(Context context) {
        String json = share(context).getString("sleep", "");
        if (!json.isEmpty())
            return new Gson().fromJson(json, new TypeToken<ItemAlarmPelreLix>() {
            }.getType());
        else {
            Calendar calendar = Calendar.getInstance();
            // Calendar months start at zero, so 1 is February. set() leaves the current seconds
            // and milliseconds in place, and "to" (06:00) comes out earlier than timeFrom (22:00)
            // on the same date.
            calendar.set(2020, 1, 1, 22, 0);
            long timeFrom = calendar.getTimeInMillis();
            calendar.set(2020, 1, 1, 6, 0);
            long to = calendar.getTimeInMillis();
            // By default the sleep schedule repeats on all seven days.
            ArrayList<Integer> listRepeat = new ArrayList<>();
            listRepeat.add(Calendar.SUNDAY);
            listRepeat.add(Calendar.MONDAY);
            listRepeat.add(Calendar.TUESDAY);
            listRepeat.add(Calendar.WEDNESDAY);
            listRepeat.add(Calendar.THURSDAY);
            listRepeat.add(Calendar.FRIDAY);
            listRepeat.add(Calendar.SATURDAY);
            return new ItemAlarmPelreLix(-1, false, true, context.getString(R.string.alarm), "", listRepeat, to, timeFrom);
        }
    }

    public static void putAlarms(Context context, ArrayList<ItemAlarmPelreLix> arr) {
        share(context).edit().putString("alarm", new Gson().toJson(arr)).apply();
    }

    public static ArrayList<ItemAlarmPelreLix> getAlarms(Context context) {
        String json = share(context).getString("alarm", "");
        // Empty stored JSON gives a new empty list.
        if (json.isEmpty()) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<ArrayList<ItemAlarmPelreLix>>() {
        }.getType());
    }

    public static void putTimer(Context context, ItemTimerPelreLix timer) {
        share(context).edit().putString("timer", new Gson().toJson(timer)).apply();
    }

    public static ItemTimerPelreLix getTimer(Context context) {
        String json = share(context).getString("timer", "");
        // With no saved timer, a fresh timer is built from fixed values, and it is not saved here.
        if (json.isEmpty()) return new ItemTimerPelreLix(0, 0, false, true, "");
        return new Gson().fromJson(json, new TypeToken<ItemTimerPelreLix>() {
        }.getType());
    }

    public static void putPage(Context context, int page) {
        share(context).edit().putInt("page", page).apply();
    }

    public static int getPage(Context context) {
        // With no saved page, 2 is returned.
        return share(context).getInt("page", 2);
    }

}
