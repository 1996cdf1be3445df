/*
 * Shows the stored alarms in a list and keeps that list, the stored copy and the scheduled
 * reminders in step. onViewCreated loads the regular alarms, orders them by time of day and puts
 * the sleep entry, if any, at index 0. Regular alarms are edited in ActivityAddAlarmPelreLix and
 * the sleep entry in ActivitySleepPelreLix, with results coming back through onActivityResult.
 * Each change follows the same order: update the in-memory list, schedule or cancel the reminder
 * through AlarmReceiverPelreLix, write regular alarms back with updateAlarm, and refresh the
 * adapter with updateList.
 */
package com.pelrelix.smart_alarm_clock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.ActivityAddAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.ActivitySettingPelreLix;
import com.pelrelix.smart_alarm_clock.ActivitySleepPelreLix;
import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.adapter.AdapterAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.service.AlarmReceiverPelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class FragmentAlarmPelreLix extends Fragment implements View.OnClickListener, AdapterAlarmPelreLix.AlarmResult {
    /**
     * Request codes for the two editor screens; only PASS_SLEEP is tested by value, and any other
     * OK result is read as a delete, edit or add of a regular alarm.
     */
    private static final int ADD_ALARM = 1;
    private static final int PASS_SLEEP = 2;

    private TextView tvEdit;
    private AdapterAlarmPelreLix adapterAlarm;
    /**
     * Handed to the adapter by reference, so changes here show once notifyDataSetChanged runs.
     */
    private ArrayList<ItemAlarmPelreLix> alarms;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pelrelix_fragment_alram, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        alarms = MySharePelreLix.getAlarms(getContext());
        // Sorts by minutes since midnight, ignoring the date. Example: 06:45 gives 405 and 23:10
        // gives 1390, so 06:45 comes first whatever day each was set on. Equal times keep their
        // loaded order, as Collections.sort is stable.
        Collections.sort(alarms, new Comparator<ItemAlarmPelreLix>() {
            @Override
            public int compare(ItemAlarmPelreLix i1, ItemAlarmPelreLix i2) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(i1.getAlarm());
                int t1 = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

                c.setTimeInMillis(i2.getAlarm());
                int t2 = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

                return t1 - t2;
            }
        });
        ItemAlarmPelreLix sleep = MySharePelreLix.getSleep(getContext());
        if (sleep != null) {
            // The PASS_SLEEP branch of onActivityResult relies on the sleep entry sitting at index
            // 0.
            alarms.add(0, sleep);
        }
        tvEdit = view.findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
        view.findViewById(R.id.im_add).setOnClickListener(this);
        view.findViewById(R.id.im_setting).setOnClickListener(this);

        adapterAlarm = new AdapterAlarmPelreLix(alarms, this);
        RecyclerView rvAlarm = view.findViewById(R.id.rv_alarm);
        adapterAlarm.setEdit(true);
        rvAlarm.setAdapter(adapterAlarm);
        rvAlarm.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes index 0 to be the sleep entry, swaps it for the freshly stored one and reschedules
        // the sleep reminders from arrSleep.
        if (resultCode == Activity.RESULT_OK && requestCode == PASS_SLEEP) {
            alarms.remove(0);
            alarms.add(0, MySharePelreLix.getSleep(getContext()));
            updateList();
            AlarmReceiverPelreLix.setReminderAlarms(getContext(), OtherUtilsPelreLix.arrSleep(getContext()));
            updateAlarm();
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            // An "id" extra signals a delete; -11 stands for its absence, in which case the result
            // is read as a saved alarm under "data".
            int id = data.getIntExtra("id", -11);
            if (id != -11) {
                for (ItemAlarmPelreLix alarm : alarms) {
                    if (alarm.getId() == id) {
                        AlarmReceiverPelreLix.cancelReminderAlarm(getContext(), alarm.getId());
                        alarms.remove(alarm);
                        updateAlarm();
                        updateList();
                        // Breaking right after the remove is needed, as continuing a for-each over
                        // a list just changed would throw ConcurrentModificationException.
                        break;
                    }
                }
            } else {
                ItemAlarmPelreLix alarm = (ItemAlarmPelreLix) data.getSerializableExtra("data");
                if (alarm != null) {
                    // A known id replaces the entry at the same index, keeping its place; an id of
                    // -1 means a new alarm.
                    if (alarm.getId() != -1) {
                        for (int i = 0; i < alarms.size(); i++) {
                            if (alarms.get(i).getId() == alarm.getId()) {
                                alarms.remove(i);
                                alarms.add(i, alarm);
                                break;
                            }
                        }
                    } else {
                        // New ids are one past the largest id in the list, sleep entry included.
                        // Example: ids 1, 4 and 2 give 5; an empty list gives 1. The new alarm is
                        // appended without re-sorting.
                        int max = 0;
                        for (ItemAlarmPelreLix a : alarms) {
                            if (a.getId() > max) {
                                max = a.getId();
                            }
                        }
                        max++;
                        alarm.setId(max);
                        alarms.add(alarm);
                    }

                    AlarmReceiverPelreLix.setReminderAlarm(getContext(), alarm);
                    updateAlarm();
                    updateList();
                }
            }
        }
    }


    /**
     * Stores only entries whose getSleep() is -1, so the sleep entry never enters the regular
     * alarm list.
     */
    private void updateAlarm() {
        ArrayList<ItemAlarmPelreLix> regular = new ArrayList<>();
        for (ItemAlarmPelreLix a : alarms) {
            if (a.getSleep() == -1) {
                regular.add(a);
            }
        }
        MySharePelreLix.putAlarms(getContext(), regular);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_setting) {
            Intent intent = new Intent(getContext(), ActivitySettingPelreLix.class);
            startActivity(intent);
        } else if (v.getId() == R.id.im_add) {
            adapterAlarm.setEdit(true);
            Intent intent = new Intent(getContext(), ActivityAddAlarmPelreLix.class);
            startActivityForResult(intent, ADD_ALARM);
        } else {
            // Reached from the edit label and from onItemClick's direct call with tvEdit; sets
            // edit mode and picks the label from the adapter's state.
            adapterAlarm.setEdit(true);
            tvEdit.setText(adapterAlarm.isEdit() ? R.string.cancel : R.string.edit);
        }
    }

    private void updateList() {
        adapterAlarm.notifyDataSetChanged();
    }

    @Override
    public void onDel(int pos) {
        // The sleep entry cannot be deleted here; the list is refreshed either way.
        if (alarms.get(pos).getSleep() == -1) {
            AlarmReceiverPelreLix.cancelReminderAlarm(getContext(), alarms.get(pos).getId());
            alarms.remove(pos);
            updateAlarm();
        }
        updateList();
    }

    @Override
    public void onEna(int pos) {
        if (alarms.get(pos).getSleep() == -1) {
            // Flips the enabled flag before setReminderAlarm, so the reminder is set from the new
            // state. For the sleep entry the toggle opens the sleep screen instead.
            alarms.get(pos).setEna(!alarms.get(pos).isEna());
            AlarmReceiverPelreLix.setReminderAlarm(getContext(), alarms.get(pos));
            updateAlarm();
            updateList();
        } else {
            Intent intent = new Intent(getContext(), ActivitySleepPelreLix.class);
            startActivityForResult(intent, PASS_SLEEP);
        }
    }

    @Override
    public void onItemClick(int pos) {
        if (alarms.get(pos).getSleep() == -1) {
            onClick(tvEdit);
            Intent intent = new Intent(getContext(), ActivityAddAlarmPelreLix.class);
            // Sent as a Serializable extra and read back the same way under "data" in
            // onActivityResult.
            intent.putExtra("data", alarms.get(pos));
            startActivityForResult(intent, ADD_ALARM);
        } else {
            Intent intent = new Intent(getContext(), ActivitySleepPelreLix.class);
            startActivityForResult(intent, PASS_SLEEP);
        }
    }
}
