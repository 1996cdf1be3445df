/*
 * Shows the splash layout, then starts MainActivityPelreLix at once and finishes itself, so back
 * never returns to the splash.
 */
package com.pelrelix.smart_alarm_clock;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySplashPelreLix extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pelrelix_activity_splash);

        start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void start() {
        Intent intent = new Intent(this, MainActivityPelreLix.class);
        startActivity(intent);
        finish();
    }

}
