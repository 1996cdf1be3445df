/*
 * Static helpers for an alarm-clock app, with no fields or shared state. They turn durations and
 * repeat-day lists into display strings, build lists for screens (the active sleep alarm, device
 * ringtones, a fixed time-zone table), query device state, create a notification channel, read
 * asset text and run view animations. Day numbers follow the Calendar convention, 1 for Sunday
 * through 7 for Saturday. convertDay depends on sumAll and xAll to recognise day patterns, the two
 * duration formatters depend on number for zero padding, and getAllTimeZones depends on makeArr.
 */
package com.pelrelix.smart_alarm_clock.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.RequiresApi;

import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.item.ItemSoundPelreLix;
import com.pelrelix.smart_alarm_clock.item.MyTimeZonePelreLix;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class OtherUtilsPelreLix {

    /**
     * Loads a fresh Animation from the resource. When it ends, the view is left INVISIBLE if hide
     * is true and VISIBLE otherwise.
     */
    public static void anim(final View view, int animId, final boolean hide) {
        anim(view, AnimationUtils.loadAnimation(view.getContext(), animId), hide);
    }

    /**
     * Visibility changes only when the animation ends, so while it runs the view keeps its current
     * visibility. setAnimationListener replaces any listener already on the Animation.
     */
    private static void anim(final View view, Animation animation, final boolean hide) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this, a hiding animation would snap the view back to visible once the
                // animation's transform is dropped at the end.
                view.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Returns an empty list when no sleep item is stored or it is disabled. Otherwise it returns
     * exactly two entries: the stored item first, then a derived one.
     */
    public static ArrayList<ItemAlarmPelreLix> arrSleep(Context context) {
        ItemAlarmPelreLix sleep = MySharePelreLix.getSleep(context);
        ArrayList<ItemAlarmPelreLix> arrayList = new ArrayList<>();
        if (sleep != null && sleep.isEna()) {
            arrayList.add(sleep);
            // The derived item uses -2 as its first argument, the device's default alarm ringtone
            // URI, an empty day list and the stored item's getSleep() value.
            arrayList.add(new ItemAlarmPelreLix(-2, true, false, context.getString(R.string.sleep), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString(), new ArrayList<Integer>(), sleep.getSleep(), -1L));
        }
        return arrayList;
    }

    /**
     * Settings.canDrawOverlays exists only from API 23, so earlier versions always report true
     * here.
     */
    public static boolean checkDraw(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Maps a repeat-day list to a label. Single days, weekends, weekdays and all seven get fixed
     * strings, and any other combination is spelled out day by day. Days are read in list order,
     * so the spelled-out form follows the caller's ordering.
     */
    public static String convertDay(ArrayList<Integer> days, Context context) {
        int textId;
        if (days.size() == 0) {
            textId = R.string.never;
        } else if (days.size() == 1) {
            // In the single-day case, 2 through 7 each map to their own label, and any other
            // value, including 1, falls through to the Sunday label.
            int day = days.get(0);
            if (day != 2) {
                if (day == 3) {
                    textId = R.string.every_tus;
                } else if (day == 4) {
                    textId = R.string.every_wed;
                } else if (day == 5) {
                    textId = R.string.every_thu;
                } else if (day == 6) {
                    textId = R.string.every_fri;
                } else if (day != 7) {
                    textId = R.string.every_sun;
                } else {
                    textId = R.string.every_sat;
                }
            } else {
                textId = R.string.every_mon;
            }
        } else if (days.size() == 2 && sumAll(days) == 8 && Math.abs(days.get(0) - days.get(1)) == 6) {
            // Sunday (1) and Saturday (7)
            textId = R.string.weekends;
        } else if (days.size() == 5 && sumAll(days) == 20 && xAll(days) == 720) {
            // Monday (2) through Friday (6)
            textId = R.string.weekdays;
        } else if (days.size() == 7) {
            // Only the count is checked, so any seven entries give the every-day label. The
            // weekday test above works on sum and product: 2+3+4+5+6 = 20 and 2*3*4*5*6 = 720.
            textId = R.string.every_day;
        } else {
            // Every entry gets a leading space. Sunday shows as its label and the other days as
            // their short names, so [1, 3] gives " " + sun + " Tue".
            StringBuilder sb = new StringBuilder();
            Iterator<Integer> it = days.iterator();
            while (it.hasNext()) {
                Integer next = it.next();
                sb.append(" ");
                if (next == 1) {
                    sb.append(context.getString(R.string.sun));
                } else {
                    // getShortWeekdays uses the default locale and is indexed by Calendar day, 1
                    // to 7, so a value above 7 throws ArrayIndexOutOfBoundsException.
                    sb.append(DateFormatSymbols.getInstance().getShortWeekdays()[next]);
                }
            }
            return sb.toString();
        }
        return context.getString(textId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public synchronized static String createChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_LOW together with the null sound keeps notifications on this channel silent.
        // Vibration is turned off as well.
        NotificationChannel notificationChannel = new NotificationChannel("timer channel", "Timer", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setSound(null, null);
        notificationChannel.enableLights(false);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.enableVibration(false);
        // Creating a channel whose id already exists does not reset settings the user has changed,
        // so calling this method repeatedly is harmless.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Returns the same id literal used to build the channel, so callers can pass it straight
        // to a notification builder. The two strings must stay identical.
        return "timer channel";
    }

    /**
     * Lists only TYPE_RINGTONE sounds, in the order the RingtoneManager cursor returns them, as
     * title plus full URI.
     */
    public static ArrayList<ItemSoundPelreLix> getAllSound(Context context) {
        ArrayList<ItemSoundPelreLix> arrayList = new ArrayList<>();
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        // The URI column holds the base URI, so URI + "/" + id is the sound's own URI.
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = ringtoneManager.getCursor();
        while (cursor.moveToNext()) {
            // For example, a base URI B and id 12 give B/12.
            arrayList.add(new ItemSoundPelreLix(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX)));
        }
        // The cursor is closed only after every row has been copied into the list.
        cursor.close();
        return arrayList;
    }

    /**
     * Returns 90 entries in display order, grouped by the GMT label. Ids are not sequential:
     * Bangkok has id 90 and sits between 66 and 67. Code that looks zones up should therefore use
     * the id field, not the list position.
     */
    public static ArrayList<MyTimeZonePelreLix> getAllTimeZones() {
        return makeArr(new MyTimeZonePelreLix(1, "GMT-11:00 Midway", "Pacific/Midway"), new MyTimeZonePelreLix(2, "GMT-10:00 Honolulu", "Pacific/Honolulu"), new MyTimeZonePelreLix(3, "GMT-09:00 Anchorage", "America/Anchorage"), new MyTimeZonePelreLix(4, "GMT-08:00 Los Angeles", "America/Los_Angeles"), new MyTimeZonePelreLix(5, "GMT-08:00 Tijuana", "America/Tijuana"), new MyTimeZonePelreLix(6, "GMT-07:00 Phoenix", "America/Phoenix"), new MyTimeZonePelreLix(7, "GMT-07:00 Chihuahua", "America/Chihuahua"), new MyTimeZonePelreLix(8, "GMT-07:00 Denver", "America/Denver"), new MyTimeZonePelreLix(9, "GMT-06:00 Costa Rica", "America/Costa_Rica"), new MyTimeZonePelreLix(10, "GMT-06:00 Chicago", "America/Chicago"), new MyTimeZonePelreLix(11, "GMT-06:00 Mexico City", "America/Mexico_City"), new MyTimeZonePelreLix(12, "GMT-06:00 Regina", "America/Regina"), new MyTimeZonePelreLix(13, "GMT-05:00 Bogota", "America/Bogota"), new MyTimeZonePelreLix(14, "GMT-05:00 New York", "America/New_York"), new MyTimeZonePelreLix(15, "GMT-04:30 Caracas", "America/Caracas"), new MyTimeZonePelreLix(16, "GMT-04:00 Barbados", "America/Barbados"), new MyTimeZonePelreLix(17, "GMT-04:00 Halifax", "America/Halifax"), new MyTimeZonePelreLix(18, "GMT-04:00 Manaus", "America/Manaus"), new MyTimeZonePelreLix(19, "GMT-03:30 St. John's", "America/St_Johns"), new MyTimeZonePelreLix(20, "GMT-03:00 Santiago", "America/Santiago"), new MyTimeZonePelreLix(21, "GMT-03:00 Recife", "America/Recife"), new MyTimeZonePelreLix(22, "GMT-03:00 Sao Paulo", "America/Sao_Paulo"), new MyTimeZonePelreLix(23, "GMT-03:00 Buenos Aires", "America/Buenos_Aires"), new MyTimeZonePelreLix(24, "GMT-03:00 Nuuk", "America/Godthab"), new MyTimeZonePelreLix(25, "GMT-03:00 Montevideo", "America/Montevideo"), new MyTimeZonePelreLix(26, "GMT-02:00 South Georgia", "Atlantic/South_Georgia"), new MyTimeZonePelreLix(27, "GMT-01:00 Azores", "Atlantic/Azores"), new MyTimeZonePelreLix(28, "GMT-01:00 Cape Verde", "Atlantic/Cape_Verde"), new MyTimeZonePelreLix(29, "GMT+00:00 London", "Africa/Casablanca"), new MyTimeZonePelreLix(30, "GMT+00:00 Greenwich Mean Time", "Etc/Greenwich"), new MyTimeZonePelreLix(31, "GMT+01:00 Amsterdam", "Europe/Amsterdam"), new MyTimeZonePelreLix(32, "GMT+01:00 Belgrade", "Europe/Belgrade"), new MyTimeZonePelreLix(33, "GMT+01:00 Brussels", "Europe/Brussels"), new MyTimeZonePelreLix(34, "GMT+01:00 Madrid", "Europe/Madrid"), new MyTimeZonePelreLix(35, "GMT+01:00 Sarajevo", "Europe/Sarajevo"), new MyTimeZonePelreLix(36, "GMT+01:00 Brazzaville", "Africa/Brazzaville"), new MyTimeZonePelreLix(37, "GMT+02:00 Windhoek", "Africa/Windhoek"), new MyTimeZonePelreLix(38, "GMT+02:00 Amman", "Asia/Amman"), new MyTimeZonePelreLix(39, "GMT+02:00 Athens", "Europe/Athens"), new MyTimeZonePelreLix(40, "GMT+02:00 Istanbul", "Europe/Istanbul"), new MyTimeZonePelreLix(41, "GMT+02:00 Beirut", "Asia/Beirut"), new MyTimeZonePelreLix(42, "GMT+02:00 Cairo", "Africa/Cairo"), new MyTimeZonePelreLix(43, "GMT+02:00 Helsinki", "Europe/Helsinki"), new MyTimeZonePelreLix(44, "GMT+02:00 Jerusalem", "Asia/Jerusalem"), new MyTimeZonePelreLix(45, "GMT+02:00 Harare", "Africa/Harare"), new MyTimeZonePelreLix(46, "GMT+03:00 Minsk", "Europe/Minsk"), new MyTimeZonePelreLix(47, "GMT+03:00 Baghdad", "Asia/Baghdad"), new MyTimeZonePelreLix(48, "GMT+03:00 Moscow", "Europe/Moscow"), new MyTimeZonePelreLix(49, "GMT+03:00 Kuwait", "Asia/Kuwait"), new MyTimeZonePelreLix(50, "GMT+03:00 Nairobi", "Africa/Nairobi"), new MyTimeZonePelreLix(51, "GMT+03:30 Tehran", "Asia/Tehran"), new MyTimeZonePelreLix(52, "GMT+04:00 Baku", "Asia/Baku"), new MyTimeZonePelreLix(53, "GMT+04:00 Tbilisi", "Asia/Tbilisi"), new MyTimeZonePelreLix(54, "GMT+04:00 Yerevan", "Asia/Yerevan"), new MyTimeZonePelreLix(55, "GMT+04:00 Dubai", "Asia/Dubai"), new MyTimeZonePelreLix(56, "GMT+04:30 Kabul", "Asia/Kabul"), new MyTimeZonePelreLix(57, "GMT+05:00 Karachi", "Asia/Karachi"), new MyTimeZonePelreLix(58, "GMT+05:00 Oral", "Asia/Oral"), new MyTimeZonePelreLix(59, "GMT+05:00 Yekaterinburg", "Asia/Yekaterinburg"), new MyTimeZonePelreLix(60, "GMT+05:30 Kolkata", "Asia/Kolkata"), new MyTimeZonePelreLix(61, "GMT+05:30 Colombo", "Asia/Colombo"), new MyTimeZonePelreLix(62, "GMT+05:45 Kathmandu", "Asia/Kathmandu"), new MyTimeZonePelreLix(63, "GMT+06:00 Almaty", "Asia/Almaty"), new MyTimeZonePelreLix(64, "GMT+06:30 Rangoon", "Asia/Rangoon"), new MyTimeZonePelreLix(65, "GMT+07:00 Krasnoyarsk", "Asia/Krasnoyarsk"), new MyTimeZonePelreLix(66, "GMT+07:00 Ha Noi", "Asia/Ha Noi"), new MyTimeZonePelreLix(90, "GMT+07:00 Bangkok", "Asia/Bangkok"), new MyTimeZonePelreLix(67, "GMT+07:00 Jakarta", "Asia/Jakarta"), new MyTimeZonePelreLix(68, "GMT+08:00 Shanghai", "Asia/Shanghai"), new MyTimeZonePelreLix(69, "GMT+08:00 Hong Kong", "Asia/Hong_Kong"), new MyTimeZonePelreLix(70, "GMT+08:00 Irkutsk", "Asia/Irkutsk"), new MyTimeZonePelreLix(71, "GMT+08:00 Kuala Lumpur", "Asia/Kuala_Lumpur"), new MyTimeZonePelreLix(72, "GMT+08:00 Perth", "Australia/Perth"), new MyTimeZonePelreLix(73, "GMT+08:00 Taipei", "Asia/Taipei"), new MyTimeZonePelreLix(74, "GMT+09:00 Seoul", "Asia/Seoul"), new MyTimeZonePelreLix(75, "GMT+09:00 Tokyo", "Asia/Tokyo"), new MyTimeZonePelreLix(76, "GMT+09:00 Yakutsk", "Asia/Yakutsk"), new MyTimeZonePelreLix(77, "GMT+09:30 Darwin", "Australia/Darwin"), new MyTimeZonePelreLix(78, "GMT+10:00 Brisbane", "Australia/Brisbane"), new MyTimeZonePelreLix(79, "GMT+10:00 Vladivostok", "Asia/Vladivostok"), new MyTimeZonePelreLix(80, "GMT+10:00 Guam", "Pacific/Guam"), new MyTimeZonePelreLix(81, "GMT+10:00 Magadan", "Asia/Magadan"), new MyTimeZonePelreLix(82, "GMT+10:30 Adelaide", "Australia/Adelaide"), new MyTimeZonePelreLix(83, "GMT+11:00 Hobart", "Australia/Hobart"), new MyTimeZonePelreLix(84, "GMT+11:00 Sydney", "Australia/Sydney"), new MyTimeZonePelreLix(85, "GMT+11:00 Noumea", "Pacific/Noumea"), new MyTimeZonePelreLix(86, "GMT+12:00 Majuro", "Pacific/Majuro"), new MyTimeZonePelreLix(87, "GMT+12:00 Fiji", "Pacific/Fiji"), new MyTimeZonePelreLix(88, "GMT+13:00 Auckland", "Pacific/Auckland"), new MyTimeZonePelreLix(89, "GMT+13:00 Tongatapu", "Pacific/Tongatapu"));
    }

    /**
     * If the audio service is unavailable, 10 is returned.
     */
    public static int getMaxVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int streamMaxVolume = 10;
        if (audioManager != null) {
            // Reads the maximum of the ring stream, not the alarm or music stream.
            streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        }
        return streamMaxVolume;
    }

    /**
     * Formats elapsed milliseconds as [hh:]mm:ss.cc, with hours shown only when nonzero. The last
     * field holds hundredths, truncated rather than rounded. For example, 3723456 gives seconds
     * 3723, hours 1, and 123 seconds within the hour, so the result is "01:02:03.45".
     */
    public static String getStopwatch(long millis) {
        StringBuilder sb = new StringBuilder();
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        // Hours are not capped, so 100 or more hours print as three or more digits.
        if (hours > 0) {
            sb.append(number((int) hours));
            sb.append(":");
        }
        long secondsOfHour = seconds % 3600;
        sb.append(number((int) (secondsOfHour / 60)));
        sb.append(":");
        sb.append(number((int) (secondsOfHour % 60)));
        sb.append(".");
        sb.append(number((int) ((millis % 1000) / 10)));
        return sb.toString();
    }

    /**
     * Same layout as getStopwatch but without hundredths, taking whole seconds. For example, 59
     * gives "00:59" and 3600 gives "01:00:00".
     */
    public static String getTimer(long seconds) {
        StringBuilder sb = new StringBuilder();
        long hours = seconds / 3600;
        if (hours > 0) {
            sb.append(number((int) hours));
            sb.append(":");
        }
        long secondsOfHour = seconds % 3600;
        sb.append(number((int) (secondsOfHour / 60)));
        sb.append(":");
        sb.append(number((int) (secondsOfHour % 60)));
        return sb.toString();
    }

    /**
     * Reads a whole asset file into a String decoded with the platform default charset. A missing
     * or unreadable file returns an empty string, so callers cannot tell it apart from an empty
     * file.
     */
    public static String loadData(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Copies into an ArrayList so the result can be resized, unlike the fixed-size list
     * Arrays.asList returns.
     */
    private static ArrayList<MyTimeZonePelreLix> makeArr(MyTimeZonePelreLix... zones) {
        return new ArrayList<>(Arrays.asList(zones));
    }

    /**
     * Zero-pads to two digits: 5 gives "05" and 12 gives "12". Values of 10 or more are returned
     * unchanged, whatever their length.
     */
    public static String number(int i) {
        if (i < 10) {
            return "0" + i;
        }
        return i + "";
    }

    /**
     * Returns 0 for an empty list. A null element throws NullPointerException on unboxing.
     */
    public static int sumAll(ArrayList<Integer> values) {
        Iterator<Integer> it = values.iterator();
        int sum = 0;
        while (it.hasNext()) {
            sum += it.next();
        }
        return sum;
    }

    /**
     * Returns 1 for an empty list, so an empty list never matches the weekday product test. The
     * product of all seven day numbers is 5040, well within int range.
     */
    public static int xAll(ArrayList<Integer> values) {
        Iterator<Integer> it = values.iterator();
        int product = 1;
        while (it.hasNext()) {
            product *= it.next();
        }
        return product;
    }
}
