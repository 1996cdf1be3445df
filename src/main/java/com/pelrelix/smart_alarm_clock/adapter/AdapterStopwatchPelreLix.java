/*
 * Lists stopwatch laps, newest first, each labelled with its lap number and formatted time. The
 * text colour comes from the item's status: 0 gives white, -1 green and any other value red.
 */
package com.pelrelix.smart_alarm_clock.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.ItemStopwatchPelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

import java.util.ArrayList;

public class AdapterStopwatchPelreLix extends RecyclerView.Adapter<AdapterStopwatchPelreLix.Holder> {
    /**
     * Kept in recording order, oldest first; binding reverses it for display, so a lap appended at
     * the end shows at the top.
     */
    private ArrayList<ItemStopwatchPelreLix> arr;

    public AdapterStopwatchPelreLix(ArrayList<ItemStopwatchPelreLix> arr) {
        this.arr = arr;
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pelrelix_item_stopwatch, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The index is reversed. With 5 laps, position 0 shows arr[4] with the label "loop 5", and
        // the last row shows arr[0] as "loop 1".
        ItemStopwatchPelreLix item = arr.get(arr.size() - 1 - position);
        // The label number counts down with position, so it always equals the shown lap's index in
        // arr plus one.
        holder.tvName.setText(holder.tvName.getContext().getString(R.string.loop) + " " + (arr.size() - position) );
        holder.tvTime.setText(OtherUtilsPelreLix.getStopwatch(item.getTime()));
        // Both views get the same colour so the label and time read as one row, and every branch
        // sets it so recycled holders keep no old colour.
        if (item.getStatus() == 0) {
            holder.tvTime.setTextColor(Color.WHITE);
            holder.tvName.setTextColor(Color.WHITE);
        } else if (item.getStatus() == -1) {
            holder.tvTime.setTextColor(Color.parseColor("#67ce67"));
            holder.tvName.setTextColor(Color.parseColor("#67ce67"));
        } else {
            holder.tvTime.setTextColor(Color.parseColor("#eb5545"));
            holder.tvName.setTextColor(Color.parseColor("#eb5545"));
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvTime;

        Holder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_name);
            tvTime = v.findViewById(R.id.tv_time);
        }
    }
}
