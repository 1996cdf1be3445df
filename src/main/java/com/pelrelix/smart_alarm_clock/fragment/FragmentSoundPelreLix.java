/*
 * Lists the sounds from OtherUtilsPelreLix.getAllSound with the current one marked, previews each
 * sound as it is tapped and reports every pick and vibration toggle at once through SoundResult.
 * setData and setSoundResult have to be called before the view is created, because onViewCreated
 * reads uri and ena and the handlers call soundResult. Only one preview plays at a time, and it
 * stops when the fragment stops.
 */
package com.pelrelix.smart_alarm_clock.fragment;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.adapter.AdapterSoundPelreLix;
import com.pelrelix.smart_alarm_clock.item.ItemSoundPelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

import java.util.ArrayList;

public class FragmentSoundPelreLix extends Fragment implements View.OnClickListener, AdapterSoundPelreLix.SoundResult {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;

            default:
                // imEna is the only other view given this listener in onViewCreated, so this
                // branch is the vibration switch; the flag is reported and the icon redrawn.
                ena = !ena;
                soundResult.onEna(ena);
                imEna.setImageResource(ena ? R.drawable.switch_on : R.drawable.switch_off);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pelrelix_fragment_sound, container, false);
    }

    @Override
    public void onItemClick(int select) {
        // Moves the highlight in the list and reports the choice right away, with no separate
        // confirm step.
        adapterSound.setIdSound(arr.get(select).getUri());
        soundResult.onSound(arr.get(select).getUri());

        // Stops the earlier preview so two sounds never overlap.
        if (ringtone != null) {
            ringtone.stop();
        }

        // getRingtone can return null, and play() would then throw; the catch also absorbs a uri
        // that cannot be parsed, so a bad entry just stays silent.
        try {
            ringtone = RingtoneManager.getRingtone(getContext(), Uri.parse(arr.get(select).getUri()));
            ringtone.play();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ringtone != null) {
            ringtone.stop();
            // Cleared so a later tap does not call stop on a preview that has already ended.
            ringtone = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        imEna = view.findViewById(R.id.ic_ena_vib);
        imEna.setOnClickListener(this);

        RecyclerView rv = view.findViewById(R.id.rv_sound);
        arr = OtherUtilsPelreLix.getAllSound(view.getContext());
        // The uri from setData lets the adapter mark the sound that is currently selected.
        adapterSound = new AdapterSoundPelreLix(arr, uri, this);
        rv.setAdapter(adapterSound);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        imEna.setImageResource(ena ? R.drawable.switch_on : R.drawable.switch_off);
    }

    public void setData(String uri, boolean ena) {
        this.uri = uri;
        this.ena = ena;
    }

    public void setSoundResult(SoundResult soundResult) {
        this.soundResult = soundResult;
    }

    private boolean ena;

    private String uri;

    private ArrayList<ItemSoundPelreLix> arr;

    private AdapterSoundPelreLix adapterSound;

    private Ringtone ringtone;

    private SoundResult soundResult;

    private ImageView imEna;



    /**
     * Implemented by FragmentSleepPelreLix, which writes both values into the schedule it is
     * editing.
     */
    public interface SoundResult {
        void onEna(boolean ena);
        void onSound(String uri);
    }
}
