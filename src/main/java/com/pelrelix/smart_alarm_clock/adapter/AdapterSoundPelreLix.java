/*
 * Lists sounds and marks with a tick the one whose URI equals idSound. A row tap moves the tick at
 * once, without rebinding: it hides the view held in imChoose, shows the tapped row's, then
 * reports the position to SoundResult.
 */
package com.pelrelix.smart_alarm_clock.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.ItemSoundPelreLix;

import java.util.ArrayList;

public class AdapterSoundPelreLix extends RecyclerView.Adapter<AdapterSoundPelreLix.Holder> {
    private ArrayList<ItemSoundPelreLix> arr;
    /**
     * Compared with each item's getUri during binding; setIdSound changes it without a rebind, so
     * rows reflect the new value only when next bound.
     */
    private String idSound;
    /**
     * Shared by all holders; it holds the tick view last shown, so that showing a new tick can
     * hide the previous one.
     */
    private ImageView imChoose;
    private SoundResult soundResult;

    public AdapterSoundPelreLix(ArrayList<ItemSoundPelreLix> arr, String idSound, SoundResult soundResult) {
        this.arr = arr;
        this.idSound = idSound;
        this.soundResult = soundResult;

    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pelrelix_item_sound, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ItemSoundPelreLix item = arr.get(position);
        holder.tvItemSound.setText(item.getName());
        // imChoose keeps the holder that now shows the selected item, so the click handler can
        // hide its tick later.
        if (item.getUri().equals(idSound)) {
            holder.imChooseView.setVisibility(View.VISIBLE);
            imChoose = holder.imChooseView;
        } else {
            holder.imChooseView.setVisibility(View.INVISIBLE);
        }
    }

    public void setIdSound(String idSound) {
        this.idSound = idSound;
    }

    public interface SoundResult {
        void onItemClick(int position);
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imChooseView;
        TextView tvItemSound;

        Holder(View v) {
            super(v);
            imChooseView = v.findViewById(R.id.im_choose);
            tvItemSound = v.findViewById(R.id.tv_item_sound);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null when no row matching idSound has been bound and nothing has been tapped
                    // yet.
                    if (imChoose != null) {
                        imChoose.setVisibility(View.INVISIBLE);
                    }
                    imChoose = imChooseView;
                    imChoose.setVisibility(View.VISIBLE);
                    soundResult.onItemClick(getLayoutPosition());
                }
            });

        }
    }
}
