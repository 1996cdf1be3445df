/*
 * Lets the user edit one alarm in place: pickers, toggles and sub-screens all read and write the
 * item returned by alarm(), which comes from the hosting ActivityAddAlarmPelreLix. onViewCreated
 * wires each click target to onClick, then calls updateView to copy the item's time, snooze flag,
 * repeat days, title and sound into the views. Hour and minute changes go through onValueChange,
 * snooze through onClick, and sound and vibration through the onSound and onEna callbacks of the
 * sound screen it opens. Save, delete and cancel are handed to the activity, which must be an
 * ActivityAddAlarmPelreLix since getActivity() is cast to it unchecked.
 */
package com.pelrelix.smart_alarm_clock.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrelix.smart_alarm_clock.ActivityAddAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.item.ItemSoundPelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Edits the alarm held by ActivityAddAlarmPelreLix. Every change is written straight into that
 * shared item, so the activity's save() sees it without any hand-off.
 */
public class FragmentAddAlarmPelreLix extends Fragment implements
        NumberPicker.OnValueChangeListener, View.OnClickListener, FragmentSoundPelreLix.SoundResult {

    private NumberPicker npH;
    private NumberPicker npM;
    private TextView tvRepeat;
    private TextView tvTitle;
    private TextView tvSound;
    private ImageView imEnaSnooze;

    /**
     * Looked up on every call rather than cached, so each read and write reaches the activity's
     * current item. With no attached activity it builds a fresh item with id -1 and the current
     * time, and writes to that item reach nothing else.
     */
    private ItemAlarmPelreLix alarm() {
        if (getActivity() != null) {
            return ((ActivityAddAlarmPelreLix) getActivity()).getItemAlarm();
        }
        return new ItemAlarmPelreLix(-1, true, true, getString(R.string.alarm), "", new ArrayList<Integer>(), System.currentTimeMillis(), -1L);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pelrelix_fragment_add_alarm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_save).setOnClickListener(this);
        view.findViewById(R.id.rl_sound).setOnClickListener(this);
        view.findViewById(R.id.rl_title).setOnClickListener(this);
        view.findViewById(R.id.rl_repeat).setOnClickListener(this);

        npH = view.findViewById(R.id.nb_hour);
        npH.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/sf-ui-display-light-58646b33e0551.otf"));
        npM = view.findViewById(R.id.nb_min);
        npM.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/sf-ui-display-light-58646b33e0551.otf"));

        npH.setOnValueChangedListener(this);
        npM.setOnValueChangedListener(this);

        // An id of -1 marks an alarm not yet saved, so the delete row stays hidden for new alarms
        // and appears only when editing an existing one.
        if (alarm().getId() != -1) {
            view.findViewById(R.id.rl_delete).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_delete).setOnClickListener(this);
        }
        imEnaSnooze = view.findViewById(R.id.ic_ena_snooze);
        imEnaSnooze.setOnClickListener(this);

        tvRepeat = view.findViewById(R.id.tv_repeat);
        tvTitle = view.findViewById(R.id.tv_title);
        tvSound = view.findViewById(R.id.tv_sound);

        updateView();
    }

    /**
     * Re-reads every field from the shared item, so it can be called after any change to redraw
     * the whole form.
     */
    private void updateView() {
        Calendar calendar = Calendar.getInstance();
        // Only hour of day and minute are shown; the date part is ignored. Example: a stored 06:45
        // on any day puts 6 on the hour picker and 45 on the minute picker.
        calendar.setTimeInMillis(alarm().getAlarm());
        npH.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        npM.setValue(calendar.get(Calendar.MINUTE));
        if (alarm().isReplay()) {
            imEnaSnooze.setImageResource(R.drawable.switch_on);
        } else {
            imEnaSnooze.setImageResource(R.drawable.switch_off);
        }

        tvRepeat.setText(OtherUtilsPelreLix.convertDay(alarm().getArrRep(), getContext()));

        tvTitle.setText(alarm().getTitle());
        // An empty sound string shows the default label. Otherwise the stored URI is matched
        // against getAllSound's list to show its name; if nothing matches, the label keeps
        // whatever text it had.
        if (alarm().getSound().isEmpty()) {
            tvSound.setText(R.string.t_default);
        } else {
            for (ItemSoundPelreLix item : OtherUtilsPelreLix.getAllSound(getContext())) {
                if (item.getUri().equals(alarm().getSound())) {
                    tvSound.setText(item.getName());
                    break;
                }
            }
        }

    }

    /**
     * Rebuilds the stored time from its current value, keeping the date and swapping in only the
     * changed field, with seconds cleared. Example: stored 07:30:45 and the hour picker moved to 8
     * gives 08:30:00 on the same date. Any picker other than npH is treated as the minute picker.
     */
    @Override
    public void onValueChange(NumberPicker view, int oldVal, int newVal) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm().getAlarm());
        calendar.set(Calendar.SECOND, 0);
        if (view == npH) {
            calendar.set(Calendar.HOUR_OF_DAY, newVal);
        } else {
            calendar.set(Calendar.MINUTE, newVal);
        }
        alarm().setAlarm(calendar.getTimeInMillis());
    }

    @Override
    public void onClick(View v) {
        // Null when the fragment is detached; each branch that uses it checks first.
        ActivityAddAlarmPelreLix activity = (ActivityAddAlarmPelreLix) getActivity();
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.tv_save:
                if (activity != null) {
                    activity.save();
                }
                break;
            case R.id.rl_delete:
                if (activity != null) {
                    activity.del();
                }
                break;
            case R.id.rl_sound:
                if (activity != null) {
                    FragmentSoundPelreLix fragmentSoundPelreLix = new FragmentSoundPelreLix();
                    fragmentSoundPelreLix.setSoundResult(this);
                    // Passes the current sound and vibration so the sound screen opens showing
                    // them; its choices return through onSound and onEna, which needs
                    // setSoundResult(this) first.
                    fragmentSoundPelreLix.setData(alarm().getSound(), alarm().isVibration());
                    activity.showFragment(fragmentSoundPelreLix, true);
                }
                break;
            case R.id.rl_title:
                if (activity != null) {
                    // The title and repeat screens get no data; they work on the activity's item
                    // themselves.
                    activity.showFragment(new FragmentTitlePelreLix(), true);
                }
                break;
            case R.id.rl_repeat:
                if (activity != null) {
                    activity.showFragment(new FragmentRepeatPelreLix(), true);
                }
                break;
            case R.id.ic_ena_snooze:
                // Flips the snooze flag, then redraws so the switch image matches.
                alarm().setReplay(!alarm().isReplay());
                updateView();
                break;
        }
    }

    /**
     * Called by FragmentSoundPelreLix with the chosen sound URI, stored straight on the shared
     * item.
     */
    @Override
    public void onSound(String uri) {
        alarm().setSound(uri);
    }

    @Override
    public void onEna(boolean isEna) {
        alarm().setVibration(isEna);
    }
}
