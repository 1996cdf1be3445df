package com.pelrelix.smart_alarm_clock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;

/**
 * Settings: the one setting the app reads, drawing over other apps, which picks the ring screen
 * over the ring notification. Its row opens the system page; the state is read again on return.
 */
public class ActivitySettingPelreLix extends AppCompatActivity implements View.OnClickListener {
    private ImageView imDraw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelrelix_activity_setting);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.rl_draw).setOnClickListener(this);
        imDraw = findViewById(R.id.im_draw);
    }

    @Override
    public void onResume() {
        super.onResume();
        imDraw.setImageResource(OtherUtilsPelreLix.checkDraw(this) ? R.drawable.switch_on : R.drawable.switch_off);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            onBackPressed();
        } else {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        }
    }
}
