/*
 * Lets the user pick a time zone from a searchable list of all time zones. Each keystroke in the
 * search box filters the adapter, and choosing a row calls onCountryResult. That returns the zone
 * as a Gson JSON string under "data" with RESULT_OK and finishes. Cancel acts as back, which
 * finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.pelrelix.smart_alarm_clock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrelix.smart_alarm_clock.adapter.AdapterCountryPelreLix;
import com.pelrelix.smart_alarm_clock.item.MyTimeZonePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;
import com.google.gson.Gson;

public class ActivityChooseCountryPelreLix extends AppCompatActivity implements AdapterCountryPelreLix.CountryResult {

    private AdapterCountryPelreLix adapterCountry;

    /**
     * The zone is sent as JSON text rather than as an object extra, so the caller must parse it
     * with Gson.
     */
    private void result(MyTimeZonePelreLix item) {
        Intent intent = new Intent();
        intent.putExtra("data", new Gson().toJson(item));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCountryResult(MyTimeZonePelreLix item) {
        this.result(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pelrelix_activity_choose_country);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        EditText edtSearch = findViewById(R.id.edt_search);
        edtSearch.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sf-ui-display-light-58646b33e0551.otf"));
        // The watcher reads adapterCountry when text changes, and the field is assigned later in
        // this same onCreate, before the user can type.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change filters again using the full current text, not just the typed
                // character.
                adapterCountry.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        adapterCountry = new AdapterCountryPelreLix(OtherUtilsPelreLix.getAllTimeZones(), this);
        RecyclerView rvCountry = findViewById(R.id.rv_country);
        rvCountry.setAdapter(adapterCountry);
        rvCountry.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
