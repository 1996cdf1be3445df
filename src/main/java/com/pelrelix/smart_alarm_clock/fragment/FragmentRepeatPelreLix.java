/*
 * Shows and toggles the repeat days of the shared alarm, numbered 1 for Sunday through 7 for
 * Saturday. Seven tick images, Monday first, mirror the list from getArrRep; each row tap rebuilds
 * that list with the day added or removed, stores it through setArrRep and redraws the ticks.
 */
package com.pelrelix.smart_alarm_clock.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrelix.smart_alarm_clock.ActivityAddAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Toggles the repeat days of the alarm held by ActivityAddAlarmPelreLix.
 */
public class FragmentRepeatPelreLix extends Fragment implements View.OnClickListener {

    /**
     * Tick images indexed Monday at 0 through Sunday at 6, in the order of imIds.
     */
    private ImageView[] ims;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pelrelix_fragment_repeat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Rows rl_2 to rl_7 select days 2 to 7, Monday to Saturday, and rl_8 selects day 1,
        // Sunday; see onClick.
        view.findViewById(R.id.rl_2).setOnClickListener(this);
        view.findViewById(R.id.rl_3).setOnClickListener(this);
        view.findViewById(R.id.rl_4).setOnClickListener(this);
        view.findViewById(R.id.rl_5).setOnClickListener(this);
        view.findViewById(R.id.rl_6).setOnClickListener(this);
        view.findViewById(R.id.rl_7).setOnClickListener(this);
        view.findViewById(R.id.rl_8).setOnClickListener(this);

        int[] imIds = {R.id.im_mon,
                R.id.im_tus,
                R.id.im_wed,
                R.id.im_thu,
                R.id.im_fri,
                R.id.im_sat,
                R.id.im_sun};

        ims = new ImageView[7];

        for (int i = 0; i < ims.length; i++) {
            ims[i] = view.findViewById(imIds[i]);
        }

        updateView();
    }

    /**
     * Hides every tick, then shows one per listed day: days 2 to 7 map to indexes 0 to 5 and day 1
     * to index 6. Any other value leaves im null and is skipped. Nothing is redrawn when no
     * activity is attached.
     */
    private void updateView() {
        ActivityAddAlarmPelreLix activity = (ActivityAddAlarmPelreLix) getActivity();
        if (activity != null) {
            for (ImageView im : ims) {
                im.setVisibility(View.GONE);
            }
            for (Integer in : activity.getItemAlarm().getArrRep()) {
                ImageView im = null;
                switch (in) {
                    case 2:
                        im = ims[0];
                        break;
                    case 3:
                        im = ims[1];
                        break;
                    case 4:
                        im = ims[2];
                        break;
                    case 5:
                        im = ims[3];
                        break;
                    case 6:
                        im = ims[4];
                        break;
                    case 7:
                        im = ims[5];
                        break;
                    case 1:
                        im = ims[6];
                        break;
                }
                if (im != null) {
                    im.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else {
            // Starts at 1 so rl_8, which has no case, selects Sunday.
            int day = 1;
            switch (v.getId()) {
                case R.id.rl_2:
                    day = 2;
                    break;
                case R.id.rl_3:
                    day = 3;
                    break;
                case R.id.rl_4:
                    day = 4;
                    break;
                case R.id.rl_5:
                    day = 5;
                    break;
                case R.id.rl_6:
                    day = 6;
                    break;
                case R.id.rl_7:
                    day = 7;
                    break;
            }
            ActivityAddAlarmPelreLix activity = (ActivityAddAlarmPelreLix) getActivity();
            if (activity != null) {
                // Iterates a copy and builds a new list, so the item's list is replaced, never
                // changed during the loop.
                ArrayList<Integer> arr = new ArrayList<>(activity.getItemAlarm().getArrRep());
                for(Integer in : arr){
                    Log.e("a1", "" + in);
                }
                ArrayList<Integer> arr1 = new ArrayList<>();

                try {
                    boolean isSave = true;

                    // Keeps every day except the tapped one; finding it means the tap removes it,
                    // otherwise it is appended. Example: [2, 4] with a tap on rl_4 gives [2]; a
                    // tap on rl_8 gives [1, 2, 4] after sorting. A day listed twice is dropped
                    // entirely. The int loop variable unboxes each element, so a null entry
                    // throws, is caught below, and leaves the stored list as it was.
                    for (int in : arr) {
                        if (day != in) {
                            arr1.add(in);
                        } else {
                            isSave = false;
                        }
                    }

                    if (isSave) {
                        arr1.add(day);
                    }

                    // Ascending order, so Sunday, day 1, always sorts first.
                    Collections.sort(arr1, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer i1, Integer i2) {
                            return i1 - i2;
                        }
                    });
                    activity.getItemAlarm().setArrRep(arr1);
                } catch (Exception e) {
                    Log.e("eeeeeeee", "" + e.getMessage());
                }
            }
            // Runs even after a caught exception, redrawing from whatever list is stored.
            updateView();
        }
    }
}
