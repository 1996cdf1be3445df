/*
 * Lets the user edit the title of the alarm item that ActivityAddAlarmPelreLix holds, writing each
 * change straight into that item with no separate save step. A text watcher mirrors the field into
 * the item and shows the clear icon only while there is text. The field is filled from the item
 * after the watcher is attached, so the icon starts in the right state. Cancel simply goes back,
 * and the title typed so far stays in the item.
 */
package com.pelrelix.smart_alarm_clock.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrelix.smart_alarm_clock.ActivityAddAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;

import java.util.ArrayList;

/**
 * Edits the title of the alarm held by ActivityAddAlarmPelreLix. Each keystroke is written straight
 * into that item.
 */
public class FragmentTitlePelreLix extends Fragment {
    private EditText edt;
    private ImageView imDel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pelrelix_fragment_title, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back navigation keeps every edit, since each keystroke was already written to the item.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()!=null)
                    getActivity().onBackPressed();
            }
        });

        imDel = view.findViewById(R.id.im_close);
        imDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this icon and resets the title
                // to the default.
                edt.setText("");
            }
        });
        edt = view.findViewById(R.id.edt_title);
        // Loads the typeface from the app's assets on every view creation.
        Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/sf-ui-display-light-58646b33e0551.otf");
        edt.setTypeface(typeface);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tit = getString(R.string.alarm);
                if (s.toString().isEmpty()){
                    imDel.setVisibility(View.INVISIBLE);
                }else {
                    imDel.setVisibility(View.VISIBLE);
                    tit = s.toString();
                }
                alarm().setTitle(tit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting the text after the watcher is attached runs it once, so the clear icon and the
        // title are set from the start.
        edt.setText(alarm().getTitle());
    }

    /**
     * Returns the activity's live item, casting the host to ActivityAddAlarmPelreLix. With no
     * activity it builds a new throwaway item whose first argument is -1, so edits made then are
     * not kept anywhere.
     */
    public ItemAlarmPelreLix alarm(){
        ActivityAddAlarmPelreLix activityAddAlarmPelreLix = (ActivityAddAlarmPelreLix) getActivity();
        if (activityAddAlarmPelreLix!=null){
            return activityAddAlarmPelreLix.getItemAlarm();
        }else {
            return new ItemAlarmPelreLix(-1 , true, true
                    , getString(R.string.alarm), "", new ArrayList<Integer>(), System.currentTimeMillis() , -1L);
        }
    }

}
