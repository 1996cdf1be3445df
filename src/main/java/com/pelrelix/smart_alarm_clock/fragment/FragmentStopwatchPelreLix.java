/*
 * Draws a stopwatch whose state and lap list live in a StopwatchHelperPelreLix taken from
 * MainActivityPelreLix on every use. The right button starts or pauses the helper and starts or
 * ends a Handler loop that redraws the elapsed time every 10 ms. The left button records a lap
 * while running and resets while paused. The loop runs only between onStart and onStop, and it
 * resumes on onStart if the helper is still running.
 */
package com.pelrelix.smart_alarm_clock.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.MainActivityPelreLix;
import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.adapter.AdapterStopwatchPelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;
import com.pelrelix.smart_alarm_clock.utils.StopwatchHelperPelreLix;

/**
 * Screen over a stopwatch owned by MainActivityPelreLix, so timing and laps survive this fragment
 * being recreated.
 */
public class FragmentStopwatchPelreLix extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // While running, this button records a lap; when paused, it zeroes the display,
                // stops the helper and relabels the buttons.
                if (stopwatchHelper().play) {
                    stopwatchHelper().loop();
                } else {
                    tvTime.setText(OtherUtilsPelreLix.getStopwatch(0L));
                    stopwatchHelper().stop();
                    updateView();
                }
                // Both branches can change the lap list, so the list is refreshed either way.
                adapterStopwatch.notifyDataSetChanged();
                break;


            default:
                // tvStart is the only other view using this listener. Pausing removes the pending
                // tick, so the display freezes at the paused time.
                if (!stopwatchHelper().play) {
                    stopwatchHelper().start();
                    handler.post(runnable);
                } else {
                    stopwatchHelper().pause();
                    handler.removeCallbacks(runnable);
                }
                updateView();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pelrelix_fragment_stopwatch, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts ticking after the screen returns while the stopwatch is still running; handler
        // is already set because onViewCreated runs before onStart.
        if (stopwatchHelper().play) {
            handler.post(runnable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the tick chain while hidden; the helper keeps its state, so time is caught up on
        // the next tick.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTime = view.findViewById(R.id.tv_time);
        tvLoop = view.findViewById(R.id.tv_reset);
        tvLoop.setOnClickListener(this);

        tvStart = view.findViewById(R.id.tv_start);
        tvStart.setOnClickListener(this);

        RecyclerView rv = view.findViewById(R.id.rv_stopwatch);
        // The adapter is given the helper's lap list, so laps added by loop() appear once the list
        // is notified.
        adapterStopwatch = new AdapterStopwatchPelreLix(stopwatchHelper().arr);
        rv.setAdapter(adapterStopwatch);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        updateView();
        // Shows the current elapsed time at once instead of waiting for the first tick.
        tvTime.setText(OtherUtilsPelreLix.getStopwatch(stopwatchHelper().getTime()));
        handler = new Handler();
    }

    /**
     * Each tick updates the helper's time, redraws it and schedules itself 10 ms later, about 100
     * redraws a second, until removeCallbacks ends the chain.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            stopwatchHelper().makeTime();
            tvTime.setText(OtherUtilsPelreLix.getStopwatch(stopwatchHelper().getTime()));
            handler.postDelayed(this, 10L);
        }
    };

    private Handler handler;

    /**
     * Three button states: running shows Lap and Pause, paused at zero shows a greyed Lap, and
     * paused with time shows Reset; Start is green in both paused states.
     */
    private void updateView() {
        if (stopwatchHelper().play) {
            tvLoop.setText(R.string.loop);
            tvLoop.setTextColor(Color.WHITE);
            tvLoop.setBackgroundResource(R.drawable.ic_bg_reset);

            tvStart.setText(R.string.pause);
            tvStart.setTextColor(Color.parseColor("#eb5545"));
            tvStart.setBackgroundResource(R.drawable.ic_bg_stop);
        } else {
            if (stopwatchHelper().getTime() == 0L) {
                tvLoop.setText(R.string.loop);
                tvLoop.setTextColor(Color.parseColor("#D3D3D3"));
                tvLoop.setBackgroundResource(R.drawable.ic_bg_loop);
            } else {
                tvLoop.setText(R.string.reset);
                tvLoop.setTextColor(Color.WHITE);
                tvLoop.setBackgroundResource(R.drawable.ic_bg_reset);
            }

            tvStart.setText(R.string.start);
            tvStart.setTextColor(Color.parseColor("#67ce67"));
            tvStart.setBackgroundResource(R.drawable.ic_bg_start);
        }
    }

    /**
     * Looked up through the activity on every call; while detached it returns a new, empty helper,
     * so changes made then are lost. The cast assumes the host is MainActivityPelreLix.
     */
    public StopwatchHelperPelreLix stopwatchHelper() {
        MainActivityPelreLix act = (MainActivityPelreLix) getActivity();
        if (act != null) {
            return act.getStopwatchHelper();
        }
        return new StopwatchHelperPelreLix();
    }

    private TextView tvTime;

    private TextView tvLoop, tvStart;

    private AdapterStopwatchPelreLix adapterStopwatch;
}
