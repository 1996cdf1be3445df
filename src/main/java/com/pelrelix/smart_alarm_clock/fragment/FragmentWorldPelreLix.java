/*
 * Shows the chosen time zones in a drag-sortable list backed by arrC, which is loaded from
 * MySharePelreLix when the view is created. New entries come back from
 * ActivityChooseCountryPelreLix as a JSON "data" extra under request code 1. Adding, dragging and
 * deleting each change arrC in place, refresh the adapter, then save the whole list with putArrC.
 * The edit button switches between browsing, where the add button shows, and editing, where rows
 * can be dragged.
 */
package com.pelrelix.smart_alarm_clock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrelix.smart_alarm_clock.ActivityChooseCountryPelreLix;
import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.adapter.AdapterWorldPelreLix;
import com.pelrelix.smart_alarm_clock.item.MyTimeZonePelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * List of chosen time zones. Every add, move or delete is saved through MySharePelreLix.putArrC.
 */
public class FragmentWorldPelreLix extends Fragment implements View.OnClickListener, AdapterWorldPelreLix.WorldResult {
    private DragSortListView lv;
    private AdapterWorldPelreLix adapterWorld;
    private TextView tvEdit;
    /**
     * The single list that the adapter is built on and that every add, move and delete changes and
     * saves.
     */
    private ArrayList<MyTimeZonePelreLix> arrC;
    private ImageView imAdd;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pelrelix_fragment_world, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            // Request code 1 matches the startActivityForResult call in onClick.
            if (requestCode==1){
                if (data!=null){
                    String s = data.getStringExtra("data");
                    if (s!=null && !s.isEmpty()){
                        // Gson throws on text that is not valid JSON, and a null result is
                        // skipped.
                        MyTimeZonePelreLix myTimeZonePelreLix = new Gson().fromJson(s, new TypeToken<MyTimeZonePelreLix>() {}.getType());
                        if (myTimeZonePelreLix!=null){
                            boolean isNew = true;
                            // Entries are compared by id, so picking a zone already in the list
                            // changes nothing and nothing is saved.
                            for (MyTimeZonePelreLix m : arrC){
                                if (m.getId()==myTimeZonePelreLix.getId()){
                                    isNew = false;
                                    break;
                                }
                            }
                            if (isNew){
                                arrC.add(myTimeZonePelreLix);
                                adapterWorld.notifyDataSetChanged();
                                MySharePelreLix.putArrC(getContext(), arrC);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only im_add and tv_edit have this listener, so every other click comes from tv_edit and
        // toggles edit mode.
        if (v.getId()==R.id.im_add){
            Intent i = new Intent(getContext() , ActivityChooseCountryPelreLix.class);
            startActivityForResult(i , 1);
        }else {
            adapterWorld.setEdit(!adapterWorld.isEdit());
            // Dragging is on only in edit mode, and the add button is hidden there so no zone can
            // be added mid-edit.
            if (adapterWorld.isEdit()){
                lv.setDragEnabled(true);
                imAdd.setVisibility(View.INVISIBLE);
                tvEdit.setText(getString(R.string.done));
            }else {
                lv.setDragEnabled(false);imAdd.setVisibility(View.VISIBLE);
                tvEdit.setText(getString(R.string.edit));
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imAdd = view.findViewById(R.id.im_add);
        tvEdit = view.findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
        imAdd.setOnClickListener(this);

        // Reloaded on each view creation, so the list always starts from what was last saved.
        arrC = MySharePelreLix.getArrC(view.getContext());
        adapterWorld = new AdapterWorldPelreLix(view.getContext(), R.layout.pelrelix_item_world, arrC , this);
        lv =  view.findViewById(R.id.rv_world);
        lv.setDividerHeight(0);
        lv.setDropListener(onDrop);
        // Drag starts off to match the adapter's non-edit state set just below.
        lv.setDragEnabled(false);
        // The adapter starts out of edit mode, as the button's "edit" says.
        adapterWorld.setEdit(false);
        lv.setAdapter(adapterWorld);
    }

    private final DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            // Removes first and then inserts, so "to" indexes the shortened list, e.g. [A,B,C]
            // with drop(0,2) gives [B,C] and then [B,C,A].
            MyTimeZonePelreLix item = arrC.get(from);

            arrC.remove(from);
            arrC.add(to,item);

            adapterWorld.notifyDataSetChanged();

            MySharePelreLix.putArrC(getContext() , arrC);
        }
    };

    @Override
    public void onDel(int pos) {
        arrC.remove(pos);
        adapterWorld.notifyDataSetChanged();
        MySharePelreLix.putArrC(getContext() , arrC);
    }
}
