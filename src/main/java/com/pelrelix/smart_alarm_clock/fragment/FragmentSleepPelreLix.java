/*
 * Edits a sleep schedule of bedtime, wake-up time, repeat days, enabled flag, snooze, sound and
 * vibration, all held in the in-memory itemAlarm. Cancel only navigates back, while Done writes
 * itemAlarm with MySharePelreLix.putSleep and returns RESULT_OK to the host activity. The time
 * pickers, the two switches and the callbacks from ViewDayPelreLix and FragmentSoundPelreLix each
 * change itemAlarm and then redraw just the part they touched. The volume bar is the exception: it
 * writes its value straight to MySharePelreLix when the user lets go, whether or not Done is
 * pressed.
 */
package com.pelrelix.smart_alarm_clock.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrelix.smart_alarm_clock.ActivitySleepPelreLix;
import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.custom.ViewDayPelreLix;
import com.pelrelix.smart_alarm_clock.custom.ViewSquarePelreLix;
import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.item.ItemSoundPelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Edits one sleep schedule loaded from MySharePelreLix. Edits stay in memory until Done. Also
 * receives day and sound picker callbacks.
 */
public class FragmentSleepPelreLix extends Fragment implements View.OnClickListener, ViewDayPelreLix.DayResult, FragmentSoundPelreLix.SoundResult {

    @Override
    public void onClick(View v) {
        // Declared once above the switch because all cases share one scope, so each case reuses
        // these names.
        FragmentSoundPelreLix fs;
        ActivitySleepPelreLix av;
        Calendar calendar;
        TimePickerDialog tp;

        switch (v.getId()) {
            case R.id.tv_cancel:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;

            case R.id.tv_done:
                if (getActivity() != null) {
                    // Saved before going back so the schedule is stored before the host activity
                    // receives the result.
                    MySharePelreLix.putSleep(getContext(), itemAlarm);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().onBackPressed();
                }
                break;

            case R.id.tv_time_bedtime:
                // Seeds the 24-hour picker (the final true) with the hour and minute of the
                // current bedtime.
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(itemAlarm.getSleep());
                tp = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Builds the new value from the current moment with only hour and minute
                        // replaced, so the stored millis carry today's date and the current
                        // seconds; updateView reads only hour and minute.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        itemAlarm.setSleep(calendar.getTimeInMillis());
                        updateView();
                    }

                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                tp.show();
                break;

            case R.id.tv_time_wakeup:
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(itemAlarm.getAlarm());
                tp = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        itemAlarm.setAlarm(calendar.getTimeInMillis());
                        updateView();
                    }

                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                tp.show();
                break;

            case R.id.rl_sound:
                // The picker is given the current sound and vibration and this fragment as its
                // SoundResult, so choices flow back through onSound and onEna.
                fs = new FragmentSoundPelreLix();
                fs.setData(itemAlarm.getSound(), itemAlarm.isVibration());
                fs.setSoundResult(this);
                av = (ActivitySleepPelreLix) getActivity();
                if (av != null) {
                    av.showFragment(fs, true);
                }
                break;

            case R.id.im_ena_snooze:
                // Flips the flag in memory only, then snooze() redraws the switch icon to match.
                itemAlarm.setReplay(!itemAlarm.isReplay());
                snooze();
                break;

            case R.id.im_ena:
                itemAlarm.setEna(!itemAlarm.isEna());
                ena();
                break;
        }
    }

    @Override
    public void onAdd(Integer select) {
        // Called by the day view when a day is selected; the value goes into the repeat list that
        // Done will persist.
        itemAlarm.getArrRep().add(select);
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pelrelix_fragment_sleep, container, false);
    }

    @Override
    public void onEna(boolean ena) {
        // Receives the vibration switch from the sound picker, which is stored as this schedule's
        // vibration flag.
        itemAlarm.setVibration(ena);
    }

    @Override
    public void onRemove(Integer select) {
        // Because select is an Integer, the remove(Object) overload is chosen, so this deletes
        // that day value rather than the element at that position.
        itemAlarm.getArrRep().remove(select);
    }

    @Override
    public void onSound(String uri) {
        itemAlarm.setSound(uri);
        // Refreshes the sound name label so it shows the new pick when this view is visible again.
        sound();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must load before any view helper below runs, since they all read itemAlarm. Loaded once,
        // so the edits survive the view being rebuilt on return from the sound picker.
        if (itemAlarm == null)
            itemAlarm = MySharePelreLix.getSleep(getContext());
        // Side of the square clock view: screen width less four times the 15dp dimension, e.g.
        // 1080 px minus 4 × 45 px gives 900 px.
        int max = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen._15dp) * 4);

        vs = view.findViewById(R.id.vs);
        // Equal width and height keep the view square; the params type assumes its parent is a
        // LinearLayout.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(max, max);
        vs.setLayoutParams(ll);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_done).setOnClickListener(this);
        view.findViewById(R.id.rl_sound).setOnClickListener(this);

        tvSleep = view.findViewById(R.id.tv_time_bedtime);
        tvWakeup = view.findViewById(R.id.tv_time_wakeup);

        tvSleep.setOnClickListener(this);
        tvWakeup.setOnClickListener(this);

        tvTime = view.findViewById(R.id.tv_time);
        tvStatus = view.findViewById(R.id.tv_status);

        vDay = view.findViewById(R.id.vd);
        vDay.setDayResult(this);

        imEna = view.findViewById(R.id.im_ena);
        imEna.setOnClickListener(this);

        tvSound = view.findViewById(R.id.tv_name_sound);

        imSnooze = view.findViewById(R.id.im_ena_snooze);
        imSnooze.setOnClickListener(this);

        SeekBar bar = view.findViewById(R.id.sb_volume);

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the 0 to 100 bar position to the device range, e.g. 50 × 15 / 100 = 7 with
                // integer division.
                MySharePelreLix.putVolume(getContext(), seekBar.getProgress() * OtherUtilsPelreLix.getMaxVolume(seekBar.getContext()) / 100);
            }
        });

        // The reverse mapping, e.g. a stored 7 with a maximum of 15 gives 7 × 100 / 15 = 46, so
        // the bar can land a little off the position last set.
        bar.setProgress(MySharePelreLix.getVolume(view.getContext()) * 100 / OtherUtilsPelreLix.getMaxVolume(view.getContext()));

        // Draws every section once; these need the views bound above and itemAlarm loaded.
        updateView();
        ena();
        snooze();
        sound();
    }



    /**
     * Redraws both times, the square view, the repeat days, the sleep length and the status line
     * from itemAlarm; called after either time changes.
     */
    public void updateView() {
        int h1;
        int m1;
        int h2;
        int m2;
        int time;

        String str1;
        String str2;


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(itemAlarm.getSleep());
        h1 = calendar.get(Calendar.HOUR_OF_DAY);
        m1 = calendar.get(Calendar.MINUTE);

        str1 = OtherUtilsPelreLix.number(h1);
        str2 = OtherUtilsPelreLix.number(m1);
        tvSleep.setText(str1 + ":" + str2);


        calendar.setTimeInMillis(itemAlarm.getAlarm());
        h2 = calendar.get(Calendar.HOUR_OF_DAY);
        m2 = calendar.get(Calendar.MINUTE);

        str1 = OtherUtilsPelreLix.number(h2);
        str2 = OtherUtilsPelreLix.number(m2);
        tvWakeup.setText(str1 + ":" + str2);

        vs.setTime(itemAlarm.getSleep(), itemAlarm.getAlarm());
        vDay.setArr(itemAlarm.getArrRep());


        // Converts both times to minutes since midnight so they can be compared and subtracted.
        h1 = h1 * 60 + m1;
        h2 = h2 * 60 + m2;

        // minutes from bedtime to wake-up, wrapping past midnight
        if (h1 < h2) {
            time = h2 - h1;
        } else if (h1 > h2) {
            // Example: bedtime 23:00 is 1380, wake-up 07:00 is 420, so 420 − 1380 + 1440 = 480
            // minutes, shown as "8 hr 0 min"; equal times count as 0 rather than a full day.
            time = h2 - h1 + 1440;
        } else {
            time = 0;
        }

        tvTime.setText((time / 60) + " hr " + (time % 60) + " min");

        // 480 minutes is eight hours; that length or longer gets the white message, anything
        // shorter the c_selected colour.
        if (time >= 480) {
            tvStatus.setText(R.string.this_schedule);
            tvStatus.setTextColor(Color.WHITE);
        } else {
            tvStatus.setText(R.string.this_schedule_not);
            tvStatus.setTextColor(getResources().getColor(R.color.c_selected));
        }
    }

    private void ena() {
        imEna.setImageResource(itemAlarm.isEna() ? R.drawable.switch_on : R.drawable.switch_off);
    }

    private void snooze() {
        imSnooze.setImageResource(itemAlarm.isReplay() ? R.drawable.switch_on : R.drawable.switch_off);
    }

    private void sound() {
        // Finds the display name for the stored sound uri; when no sound matches, the label keeps
        // its previous text.
        ArrayList<ItemSoundPelreLix> arr = OtherUtilsPelreLix.getAllSound(getContext());
        for (ItemSoundPelreLix i : arr) {
            if (i.getUri().equals(itemAlarm.getSound())) {
                tvSound.setText(i.getName());
                break;
            }
        }
    }

    private ItemAlarmPelreLix itemAlarm;
    /**
     * Square view that draws the bedtime to wake-up span; its size is set in onViewCreated.
     */
    private ViewSquarePelreLix vs;
    private TextView tvSleep, tvWakeup, tvTime, tvStatus;

    private ViewDayPelreLix vDay;
    private ImageView imEna;

    private TextView tvSound;

    private ImageView imSnooze;
}
