/*
 * Shows a searchable list of time zones by name. arr keeps the full list and arrFilter the rows on
 * screen. filter rebuilds arrFilter and rebinds, and a row tap hands the tapped item to
 * CountryResult.
 */
package com.pelrelix.smart_alarm_clock.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.MyTimeZonePelreLix;

import java.util.ArrayList;

public class AdapterCountryPelreLix extends RecyclerView.Adapter<AdapterCountryPelreLix.Holder> {
    private ArrayList<MyTimeZonePelreLix> arr, arrFilter;
    private CountryResult countryResult;

    public AdapterCountryPelreLix(ArrayList<MyTimeZonePelreLix> arr, CountryResult countryResult) {
        this.arr = arr;
        // A separate copy, so clearing it in filter leaves arr intact.
        arrFilter = new ArrayList<>(arr);
        this.countryResult = countryResult;
    }

    /**
     * Matches a case-insensitive substring of the name, so "lon" matches "Europe/London"; a null
     * or empty query brings back every item in arr order.
     */
    public void filter(String query) {
        arrFilter.clear();

        if (query != null && !query.isEmpty()) {
            for (MyTimeZonePelreLix item : arr) {
                if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                    arrFilter.add(item);
                }
            }
        } else {
            arrFilter.addAll(arr);
        }
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return arrFilter.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pelrelix_item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MyTimeZonePelreLix item = arrFilter.get(position);
        if (item != null) {
            holder.tvItemCountry.setText(item.getName());
        }
    }

    public interface CountryResult {
        void onCountryResult(MyTimeZonePelreLix item);
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tvItemCountry;

        Holder(View v) {
            super(v);
            tvItemCountry = v.findViewById(R.id.tv_item_country);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads from arrFilter, because layout positions index the filtered list, not
                    // arr.
                    countryResult.onCountryResult(arrFilter.get(getLayoutPosition()));
                }
            });
        }
    }
}
