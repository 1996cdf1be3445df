package com.pelrelix.smart_alarm_clock;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrelix.smart_alarm_clock.fragment.FragmentSleepPelreLix;

/**
 * Bedtime screen, started for a result from the alarm list. FragmentSleepPelreLix sets RESULT_OK
 * on Done before it leaves.
 */
public class ActivitySleepPelreLix extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelrelix_activity_sleep);
        showFragment(new FragmentSleepPelreLix(), false);
    }

    /**
     * A true flag animates the swap and puts it on the back stack, as in ActivityAddAlarmPelreLix.
     */
    public void showFragment(Fragment fragment, boolean addToBack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBack) {
            transaction.setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit,
                    R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit);
        }
        transaction.replace(R.id.frame, fragment);
        if (addToBack) {
            transaction.addToBackStack(fragment.getTag());
        }
        transaction.commit();
    }
}
