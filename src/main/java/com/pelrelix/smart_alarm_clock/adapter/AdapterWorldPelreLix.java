/*
 * Feeds a list of world clocks, one row per time zone. Each row shows the part of the zone name
 * after the first slash, the offset text cut from getGtm, and the current time there. That time is
 * computed from the device offset saved in the constructor. In edit mode the delete icon shows,
 * and a tap on it reports the row position through WorldResult.
 */
package com.pelrelix.smart_alarm_clock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.MyTimeZonePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class AdapterWorldPelreLix extends ArrayAdapter<MyTimeZonePelreLix> {
    /**
     * Read once in the constructor, so a later change of the device zone reaches rows only through
     * a new adapter.
     */
    private int timeZoneOffset;
    private WorldResult worldResult;
    private boolean edit;

    public AdapterWorldPelreLix(@NonNull Context context, int resource, @NonNull List<MyTimeZonePelreLix> objects, WorldResult worldResult) {
        super(context, resource, objects);
        // The device zone's offset in ms now, daylight saving included, as Calendar applies it.
        timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        this.worldResult = worldResult;

    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final Holder holder;
        // Recycles row views; the Holder rides on the view tag so findViewById runs once per
        // inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelrelix_item_world, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Set on every bind, since a recycled view may now show a different position.
        holder.imDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                worldResult.onDel(position);
            }
        });
        MyTimeZonePelreLix item = getItem(position);
        if (item != null) {
            // "Asia/Kolkata" shows as "Kolkata"; a name with no slash gives indexOf -1 and is
            // shown whole.
            holder.tvItemName.setText(item.getName().substring(item.getName().indexOf("/") + 1));
            // getGtm is taken to look like "GMT+05:30", giving "+05:30"; a string shorter than 9
            // characters makes substring throw.
            holder.tvItemTimezones.setText(item.getGtm().substring(3, 9));
            if (edit) {
                holder.imDel.setVisibility(View.VISIBLE);
                holder.tvItemTime.setVisibility(View.VISIBLE);
            } else {
                holder.imDel.setVisibility(View.GONE);
                holder.tvItemTime.setVisibility(View.VISIBLE);
                // hour is "+05" or "-03" with its sign and minute the two digits after the colon;
                // Integer.parseInt accepts the leading plus.
                String hour = item.getGtm().substring(3, 6);
                String minute = item.getGtm().substring(7, 9);
                int millisecond = 0;
                try {
                    // The minutes take the hour's sign: "-03:30" gives -180 - 30 = -210 minutes,
                    // -12,600,000 ms, not -9,000,000.
                    if (Integer.parseInt(hour) < 0) {
                        millisecond = (Integer.parseInt(hour) * 60 - Integer.parseInt(minute)) * 60 * 1000;
                    } else {
                        millisecond = (Integer.parseInt(hour) * 60 + Integer.parseInt(minute)) * 60 * 1000;
                    }
                } catch (NumberFormatException e) {
                }
                Calendar calendar = Calendar.getInstance();
                // Removes the device's offset and adds the target's, so the device-zone
                // Calendar reads the target wall time. With the device at +07:00 and "+05:30", the
                // clock moves back 1.5 h. If parsing fails, millisecond stays 0.
                calendar.setTimeInMillis(System.currentTimeMillis() - timeZoneOffset + millisecond);
                holder.tvItemTime.setText(OtherUtilsPelreLix.number(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + OtherUtilsPelreLix.number(calendar.get(Calendar.MINUTE)));
            }
            // Runs for every row, edit mode included, so tvItemTime shows the zone's time in both
            // modes.
            String hour = item.getGtm().substring(3, 6);
            String minute = item.getGtm().substring(7, 9);
            int millisecond = 0;
            try {
                if (Integer.parseInt(hour) < 0) {
                    millisecond = (Integer.parseInt(hour) * 60 - Integer.parseInt(minute)) * 60 * 1000;
                } else {
                    millisecond = (Integer.parseInt(hour) * 60 + Integer.parseInt(minute)) * 60 * 1000;
                }
            } catch (NumberFormatException e) {
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis() - timeZoneOffset + millisecond);
            holder.tvItemTime.setText(OtherUtilsPelreLix.number(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + OtherUtilsPelreLix.number(calendar.get(Calendar.MINUTE)));
        }

        return convertView;
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * Rebinds all rows so the delete icon appears or hides at once.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
        notifyDataSetChanged();
    }

    public interface WorldResult {
        void onDel(int position);
    }

    class Holder {
        TextView tvItemTimezones, tvItemName, tvItemTime;
        ImageView imDel, dragHandle;

        /**
         * The light font is loaded once per Holder, that is once per inflated row view.
         */
        Holder(View v) {
            tvItemTimezones = v.findViewById(R.id.tv_item_timezones);
            tvItemName = v.findViewById(R.id.tv_item_name);
            tvItemTime = v.findViewById(R.id.tv_item_time);
            imDel = v.findViewById(R.id.im_del);
            dragHandle = v.findViewById(R.id.drag_handle);
            tvItemTime.setTypeface(Typeface.createFromAsset(v.getContext().getAssets(), "fonts/light.otf"));
        }
    }
}
