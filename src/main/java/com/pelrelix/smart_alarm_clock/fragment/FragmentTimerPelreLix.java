/*
 * Drives a countdown timer screen around one ItemTimerPelreLix, loaded from MySharePelreLix in
 * onCreateView, whose getTime() is the set duration and getTimeRun() the seconds still left. The
 * number pickers, the sound screen callbacks and the Start and Cancel buttons each change that
 * item and save it at once. Start and Cancel also start or stop ServiceTimerPelreLix. A receiver
 * registered in onCreate for "action_timer" reloads the saved item and redraws, so the screen
 * follows whatever was last stored. Calls run in order: onCreate registers, onCreateView loads the
 * item, onViewCreated binds views and fills the pickers, and only then may updateView run.
 */
package com.pelrelix.smart_alarm_clock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrelix.smart_alarm_clock.MainActivityPelreLix;
import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.custom.ClockViewPelreLix;
import com.pelrelix.smart_alarm_clock.item.ItemSoundPelreLix;
import com.pelrelix.smart_alarm_clock.item.ItemTimerPelreLix;
import com.pelrelix.smart_alarm_clock.service.ServiceTimerPelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Calendar;
import java.util.List;

/**
 * Timer screen: shows number pickers while the timer is idle, and a clock view with the remaining
 * time while it runs or is paused. Every change is saved through MySharePelreLix.
 */
public class FragmentTimerPelreLix extends Fragment implements NumberPicker.OnValueChangeListener, View.OnClickListener, FragmentSoundPelreLix.SoundResult {
    private TextView tvCancel;
    private TextView tvStart;
    private TextView tvTimeRun;
    private TextView tvTime;
    private TextView tvSound;
    private View rlNumber;
    private View llNumber;
    private NumberPicker nHour;
    private NumberPicker nMin;
    private NumberPicker nSec;
    /**
     * Replaced wholesale by a fresh read from storage on each "action_timer" broadcast, so local
     * changes must be saved before one arrives or they are lost.
     */
    private ItemTimerPelreLix itemTimer;
    private ClockViewPelreLix clockView;
    private View imRing;

    @Override
    public void onEna(boolean status) {
        itemTimer.setVibration(status);
        MySharePelreLix.putTimer(getContext() , itemTimer);
    }

    @Override
    public void onSound(String path) {
        itemTimer.setSound(path);
        MySharePelreLix.putTimer(getContext() , itemTimer);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        long time = nHour.getValue()*3600+nMin.getValue()*60+nSec.getValue();
        itemTimer.setTime(time);
        itemTimer.setTimeRun(time);
        MySharePelreLix.putTimer(getContext() , itemTimer);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clockView = view.findViewById(R.id.clock_view);
        llNumber = view.findViewById(R.id.ll_number);
        rlNumber = view.findViewById(R.id.rl_number);
        tvTimeRun = view.findViewById(R.id.tv_time_run);
        tvTime = view.findViewById(R.id.tv_time);
        imRing = view.findViewById(R.id.im_ring);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvStart = view.findViewById(R.id.tv_start);
        tvSound = view.findViewById(R.id.tv_name_sound);
        tvCancel.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        view.findViewById(R.id.rl_sound).setOnClickListener(this);

        nHour = view.findViewById(R.id.nb_hour);
        nHour.setOnValueChangedListener(this);
        nMin = view.findViewById(R.id.nb_min);
        nMin.setOnValueChangedListener(this);
        nSec = view.findViewById(R.id.nb_sec);
        nSec.setOnValueChangedListener(this);

        // Loads the stored duration into the pickers, e.g. 3723 s puts 1 in the hour picker and 2
        // in the minute picker.
        nHour.setValue((int) (itemTimer.getTime() / 3600));
        nMin.setValue((int) (itemTimer.getTime() % 3600 / 60));
        // Seconds come straight from the remainder, e.g. 3723 % 60 = 3.
        nSec.setValue((int) (itemTimer.getTime() % 60));

        // Runs only after the pickers hold the stored values and every view field is bound, since
        // updateView touches all of them.
        updateView();
    }

    /**
     * Skips the reload while tvTime is null, because the receiver is live from onCreate, before
     * onViewCreated binds the views.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (tvTime!=null){
                itemTimer = MySharePelreLix.getTimer(getContext());
                updateView();
            }

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("action_timer");
        // When there is no context the receiver is not registered, and onDestroy checks the same
        // condition before unregistering.
        if (getContext() != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                getContext().registerReceiver(receiver, filter);
            }
        }

    }

    /**
     * Called from onViewCreated, the receiver and onClick; needs itemTimer loaded and all views
     * bound.
     */
    public void updateView() {
        // A paused, partly run timer keeps the running layout, and only a fresh or reset timer
        // shows the pickers.
        if (itemTimer.isPlaying() || itemTimer.getTime() != itemTimer.getTimeRun()) {
            llNumber.setVisibility(View.INVISIBLE);
            rlNumber.setVisibility(View.INVISIBLE);
            clockView.setVisibility(View.VISIBLE);
            imRing.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            tvTimeRun.setVisibility(View.VISIBLE);
            // Cancel keeps the same label in both layouts; only its background and colour show
            // whether it resets anything.
            tvCancel.setText(R.string.cancel);
            tvCancel.setBackgroundResource(R.drawable.ic_bg_reset);
            tvCancel.setTextColor(Color.WHITE);
            // While running the right button offers Pause; when paused mid-run it offers Start
            // again.
            if (itemTimer.isPlaying()){
                tvStart.setText(R.string.pause);
                tvStart.setBackgroundResource(R.drawable.ic_bg_timer);
                tvStart.setTextColor(Color.parseColor("#f1a33c"));
            }else {
                tvStart.setText(R.string.start);
                tvStart.setBackgroundResource(R.drawable.ic_bg_start);
                tvStart.setTextColor(Color.parseColor("#67ce67"));
            }

            // Uses the device's default time zone, so the end time shown is local time.
            Calendar calendar = Calendar.getInstance();
            // Shows the clock time that lies getTimeRun() seconds from now, e.g. 90 s left at 10:00
            // shows 10:01.
            calendar.setTimeInMillis(System.currentTimeMillis()+(itemTimer.getTimeRun()*1000L));
            // Hours use HOUR_OF_DAY, so the end time is shown on a 24-hour clock.
            tvTime.setText(OtherUtilsPelreLix.number(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + OtherUtilsPelreLix.number(calendar.get(Calendar.MINUTE)));
            // A timeRun below zero is shown as 0 left, but clockView still gets the raw value on
            // the next line.
            long timeRun = itemTimer.getTimeRun() < 0 ? 0 : itemTimer.getTimeRun();
            tvTimeRun.setText(OtherUtilsPelreLix.getTimer(timeRun));
            clockView.setTime(itemTimer.getTime() , itemTimer.getTimeRun());
        }else {
            llNumber.setVisibility(View.VISIBLE);
            rlNumber.setVisibility(View.VISIBLE);
            clockView.setVisibility(View.INVISIBLE);
            imRing.setVisibility(View.INVISIBLE);
            tvTime.setVisibility(View.INVISIBLE);
            tvTimeRun.setVisibility(View.INVISIBLE);
            tvCancel.setText(R.string.cancel);
            tvCancel.setBackgroundResource(R.drawable.ic_bg_loop);
            tvCancel.setTextColor(Color.parseColor("#9F9F9F"));
            tvStart.setText(R.string.start);
            tvStart.setBackgroundResource(R.drawable.ic_bg_start);
            tvStart.setTextColor(Color.parseColor("#67ce67"));
        }
        // A non-empty sound is matched by uri against the full sound list, rebuilt on every call.
        // If nothing matches, the label keeps its earlier text.
        if (itemTimer.getSound().isEmpty()){
            tvSound.setText(R.string.t_default);
        }else {
            List<ItemSoundPelreLix> arr = OtherUtilsPelreLix.getAllSound(getContext());
            for (ItemSoundPelreLix item : arr) {
                if (item.getUri().equals(itemTimer.getSound())){
                    tvSound.setText(item.getName());
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getContext() != null)
            getContext().unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        itemTimer = MySharePelreLix.getTimer(getContext());
        return inflater.inflate(R.layout.pelrelix_fragment_timer, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resetting timeRun to the full time makes time equal timeRun again, so updateView
            // returns to the picker layout. The state is saved before the view updates and the
            // service stops.
            case R.id.tv_cancel:
                itemTimer.setPlaying(false);
                itemTimer.setTimeRun(itemTimer.getTime());
                MySharePelreLix.putTimer(getContext() , itemTimer);
                updateView();
                v.getContext().stopService(new Intent(getContext() , ServiceTimerPelreLix.class));
                break;
            // Toggles between running and paused. The new state is saved before the service is
            // started or stopped.
            case R.id.tv_start:
                itemTimer.setPlaying(!itemTimer.isPlaying());
                MySharePelreLix.putTimer(getContext() , itemTimer);
                if (itemTimer.isPlaying()){
                    v.getContext().startService(new Intent(getContext() , ServiceTimerPelreLix.class));
                }else {
                    v.getContext().stopService(new Intent(getContext() , ServiceTimerPelreLix.class));
                }
                updateView();
                break;
            case R.id.rl_sound:
                // The sound screen opens only while the timer is stopped. It gets this fragment as
                // its result callback, along with the current sound and vibration. The host is
                // cast to MainActivityPelreLix, and nothing opens if there is no activity.
                if (!itemTimer.isPlaying()) {
                    FragmentSoundPelreLix fragmentSoundPelreLix = new FragmentSoundPelreLix();
                    fragmentSoundPelreLix.setSoundResult(this);
                    fragmentSoundPelreLix.setData(itemTimer.getSound(), itemTimer.isVibration());
                    MainActivityPelreLix mainActivityPelreLix = (MainActivityPelreLix) getActivity();
                    if (mainActivityPelreLix != null) {
                        mainActivityPelreLix.showFragmentWithAnim(fragmentSoundPelreLix);
                    }
                }
                break;
        }
    }
}
