/*
 * Shown when a timer ends, waking the screen and appearing over the lock screen. It loads the
 * timer from MySharePelreLix storage, plays its sound in a loop with a default-tone fallback,
 * vibrates when enabled, and closes itself after one minute. A click on the repeat view saves the
 * timer as playing and starts ServiceTimerPelreLix; any click finishes. onStop cancels the
 * auto-close and ends sound and vibration, so leaving the screen in any way ends the alert.
 */
package com.pelrelix.smart_alarm_clock;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextClock;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrelix.smart_alarm_clock.item.ItemTimerPelreLix;
import com.pelrelix.smart_alarm_clock.service.ServiceTimerPelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;

public class ActivityTimerEndPelreLix extends AppCompatActivity {

    private ItemTimerPelreLix itemTimer;
    private MediaPlayer mediaPlayer;
    private Vibrator myVib;
    /**
     * Created in onCreate; onStop depends on it to cancel the pending close.
     */
    private Handler handler;

    /**
     * Held in a field so onStop can remove this exact callback from the handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelrelix_activity_timer_end);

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

        // The timer comes from shared storage rather than the intent, and onClick writes it back
        // to the same storage.
        itemTimer = MySharePelreLix.getTimer(this);

        Uri soundUri;

        // An empty sound string selects the default alarm tone.
        if (!itemTimer.getSound().isEmpty()) {
            soundUri = Uri.parse(itemTimer.getSound());
        } else {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }

        // A sound that cannot be played is tried once more as the default alarm tone.
        for (Uri uri : new Uri[]{soundUri, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)}) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(this, uri);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // As with the alarm ring screen, sound plays only when the alarm stream volume is
                // non-zero; vibration does not depend on it.
                if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
                // The loop ends even when the volume is zero and nothing played, so the fallback
                // is tried only after an exception.
                break;
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
            }
        }

        TextClock textClock = findViewById(R.id.tv_clock);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/sf-ui-display-light-58646b33e0551.otf");
        textClock.setTypeface(typeface);


        if (itemTimer.isVibration()) {
            myVib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A 0 ms wait, then alternating vibrate and pause times in milliseconds; repeat index
            // 1 loops it until cancel.
            long[] pattern = new long[]{0, 100, 100, 100, 200, 100, 100, 100};
            if (myVib != null)
                myVib.vibrate(pattern, 1);
        }

        handler = new Handler();
        // 60000 ms is one minute; finishing then leads to onStop, which stops sound and vibration.
        handler.postDelayed(runnable, 60000);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.tv_repeat) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Nulling the player keeps onStop from releasing it a second time.
                mediaPlayer = null;
            }
            // The playing flag is saved before startService, so the stored timer is already marked
            // playing when the service is started.
            itemTimer.setPlaying(true);
            MySharePelreLix.putTimer(this, itemTimer);
            view.getContext().startService(new Intent(ActivityTimerEndPelreLix.this, ServiceTimerPelreLix.class));
        }
        finish();
    }

    /**
     * Stopping here rather than in onDestroy silences sound and vibration as soon as the screen is
     * left, and the pending auto-close is cancelled with them. The player is released, since
     * nothing plays it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (myVib != null) {
            myVib.cancel();
        }
    }
}
