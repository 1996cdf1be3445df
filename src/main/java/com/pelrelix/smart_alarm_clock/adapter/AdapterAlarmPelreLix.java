/*
 * Shows alarms in a list whose first two rows also carry section headers: row 0 is the bed-time
 * row with a change link in place of the switch, and row 1 opens the other alarms. Each row shows
 * the alarm's hour and minute, its title with its repeat days, and a colour set by whether it is
 * enabled. Holder routes taps to AlarmResult by layout position. The switch and the change link
 * both go to onEna, the delete icon to onDel, and a tap on the row itself to onItemClick only
 * while edit mode is on. setEdit flips that mode and rebinds every row.
 */
package com.pelrelix.smart_alarm_clock.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

import java.util.ArrayList;
import java.util.Calendar;

public class AdapterAlarmPelreLix extends RecyclerView.Adapter<AdapterAlarmPelreLix.Holder> {
    private ArrayList<ItemAlarmPelreLix> arr;
    private AlarmResult alarmResult;
    /**
     * Read by Holder.onClick to decide whether a plain row tap reaches onItemClick.
     */
    private boolean edit;

    public AdapterAlarmPelreLix(ArrayList<ItemAlarmPelreLix> arr, AlarmResult alarmResult) {
        this.arr = arr;
        this.alarmResult = alarmResult;

    }


    @Override
    public int getItemCount() {
        return arr.size();
    }

    public boolean isEdit() {
        return edit;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pelrelix_item_alarm, parent, false));
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ItemAlarmPelreLix item = arr.get(position);
        // The header views are set in every branch because holders are recycled; a holder first
        // bound at row 0 may later show row 5.
        if (position == 0) {
            holder.llTitle.setVisibility(View.VISIBLE);
            holder.viewTop.setVisibility(View.VISIBLE);
            holder.imEna.setVisibility(View.GONE);
            holder.tvChange.setVisibility(View.VISIBLE);
            holder.imBed.setVisibility(View.VISIBLE);
            holder.tvBed.setText(holder.tvBed.getContext().getString(R.string.bed_time));
        } else if (position == 1) {
            holder.imEna.setVisibility(View.VISIBLE);
            holder.tvChange.setVisibility(View.GONE);
            holder.llTitle.setVisibility(View.VISIBLE);
            holder.viewTop.setVisibility(View.VISIBLE);
            holder.imBed.setVisibility(View.GONE);
            holder.tvBed.setText(holder.tvBed.getContext().getString(R.string.other_alarms));
        } else {
            holder.imEna.setVisibility(View.VISIBLE);
            holder.tvChange.setVisibility(View.GONE);
            holder.llTitle.setVisibility(View.GONE);
            holder.viewTop.setVisibility(View.GONE);
        }
        // Enabled alarms show white text and the on switch; disabled ones show grey text and the
        // off switch.
        if (item.isEna()) {
            holder.imEna.setImageResource(R.drawable.switch_on);
            holder.tvTime.setTextColor(Color.WHITE);
            holder.tvName.setTextColor(Color.WHITE);
        } else {
            holder.imEna.setImageResource(R.drawable.switch_off);
            holder.tvTime.setTextColor(Color.parseColor("#8d8d92"));
            holder.tvName.setTextColor(Color.parseColor("#8d8d92"));
        }
        holder.tvName.setText(item.getTitle() + ", " + OtherUtilsPelreLix.convertDay(item.getArrRep(), holder.imBed.getContext()));
        Calendar calendar = Calendar.getInstance();
        // getAlarm is read as epoch milliseconds and shown in the device zone as hour and minute
        // only; the date part is dropped.
        calendar.setTimeInMillis(item.getAlarm());
        holder.tvTime.setText(OtherUtilsPelreLix.number(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + OtherUtilsPelreLix.number(calendar.get(Calendar.MINUTE)));
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llTitle;
        ImageView imEna, imDel, imBed;
        View viewTop;
        TextView tvTime, tvName, tvBed, tvChange;

        /**
         * The delete icon, switch and change link get their own click listener, so taps on them
         * reach onClick with their own id rather than the row's.
         */
        Holder(View v) {
            super(v);
            v.setOnClickListener(this);
            viewTop = v.findViewById(R.id.v_top);
            llTitle = v.findViewById(R.id.ll_title);
            imBed = v.findViewById(R.id.im_bed);
            imBed.setColorFilter(Color.parseColor("#8e8e92"));
            tvBed = v.findViewById(R.id.tv_bed);
            imDel = v.findViewById(R.id.im_del);
            imEna = v.findViewById(R.id.im_ena);
            tvTime = v.findViewById(R.id.tv_time);
            tvName = v.findViewById(R.id.tv_name);
            imDel.setOnClickListener(this);
            imEna.setOnClickListener(this);
            tvTime.setTypeface(Typeface.createFromAsset(v.getContext().getAssets(), "fonts/light.otf"));
            tvChange = v.findViewById(R.id.tv_change);
            tvChange.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_ena:
                case R.id.tv_change:
                    alarmResult.onEna(getLayoutPosition());
                    break;
                case R.id.im_del:
                    alarmResult.onDel(getLayoutPosition());
                    break;
                default:
                    // The default case covers taps on the row view itself, whose id matches none
                    // of the cases above.
                    if (edit) {
                        alarmResult.onItemClick(getLayoutPosition());
                    }
                    break;
            }
        }
    }

    public interface AlarmResult {
        void onItemClick(int position);

        void onDel(int position);

        void onEna(int position);
    }
}
