/*
 * Shows the full-screen ringing alarm, waking the screen and appearing over the lock screen. It
 * reads the alarm from the "data" extra and finishes at once if there is none. It plays the
 * alarm's sound in a loop on the alarm stream, falling back to the default alarm tone, vibrates in
 * a repeating pattern when enabled, and shows the title. A click on the repeat view schedules a
 * reminder through AlarmReceiverPelreLix, and any click closes the screen. onDestroy stops the
 * sound and the vibration.
 */
package com.pelrelix.smart_alarm_clock;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.service.AlarmReceiverPelreLix;

public class ActivityAlarmRingPelreLix extends AppCompatActivity {

    private ItemAlarmPelreLix itemAlarm;
    private MediaPlayer mediaPlayer;
    private Vibrator myVib;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelrelix_activity_alarm_ring);

        // API 27 and later use the activity methods; older versions need the equivalent window
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);

            KeyguardManager kgm = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);

            if (kgm != null) {
                kgm.requestDismissKeyguard(this, null);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }


        itemAlarm = (ItemAlarmPelreLix) getIntent().getSerializableExtra("data");
        if (itemAlarm == null) {
            finish();
            return;
        }

        // A negative id hides the repeat view with GONE, so it takes no space in the layout.
        if (itemAlarm.getId() < 0) {
            findViewById(R.id.tv_repeat).setVisibility(View.GONE);
        }

        Uri soundUri;

        // An empty sound string selects the default alarm tone.
        if (!itemAlarm.getSound().isEmpty()) {
            soundUri = Uri.parse(itemAlarm.getSound());
        } else {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }

        // A sound that cannot be played is tried once more as the default alarm tone.
        for (Uri uri : new Uri[]{soundUri, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)}) {
            try {
                // A fresh player is made on each attempt because a failed one has already been
                // released.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(this, uri);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Sound plays only when the alarm stream volume is above zero, so a muted alarm
                // volume leaves the alarm silent apart from vibration.
                if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
                // The loop ends after setting the data source, even when the volume is zero and
                // nothing was prepared, so the fallback is tried only after an exception.
                break;
            } catch (Exception e) {
                e.printStackTrace();
                // The failed player is released before the next attempt so it holds no resources.
                mediaPlayer.release();
            }
        }

        TextClock textClock = findViewById(R.id.tv_clock);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/sf-ui-display-light-58646b33e0551.otf");
        textClock.setTypeface(typeface);

        if (!itemAlarm.isReplay()) {
            findViewById(R.id.tv_repeat).setVisibility(View.INVISIBLE);
        }

        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(itemAlarm.getTitle());

        if (itemAlarm.isVibration()) {
            myVib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern alternates wait and vibrate times in milliseconds, starting with a 0 ms
            // wait, and repeat index 1 loops from the second element until cancel is called.
            long[] pattern = new long[]{0, 100, 100, 100, 200, 100, 100, 100};
            if (myVib != null)
                myVib.vibrate(pattern, 1);
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.tv_repeat) {
            // The reminder gets a new item built from the current alarm, not the activity's own
            // instance.
            AlarmReceiverPelreLix.setReminderAlarm(this, new ItemAlarmPelreLix(itemAlarm));
        }
        finish();
    }

    /**
     * The player loops and vibration repeats, so both must be stopped here or they outlive the
     * activity. Releasing the player stops it in any state.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        if (myVib != null) {
            myVib.cancel();
        }
        super.onDestroy();
    }
}
