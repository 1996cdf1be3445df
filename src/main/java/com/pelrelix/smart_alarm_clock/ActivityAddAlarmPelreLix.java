/*
 * Runs the add-or-edit alarm screen. It takes the alarm from the "data" extra, or builds a default
 * one, and shows FragmentAddAlarmPelreLix in the frame container. It hands the result back to the
 * caller through save or del, which both set RESULT_OK and finish. Fragments reach the shared item
 * through getItemAlarm and can swap screens with showFragment. Alongside, onCreate listens to the
 * "Alarm" node of the Firebase realtime database for ad ids, and onDestroy removes that same
 * listener.
 */
package com.pelrelix.smart_alarm_clock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrelix.smart_alarm_clock.fragment.FragmentAddAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.item.ItemAlarmPelreLix;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ActivityAddAlarmPelreLix extends AppCompatActivity {

    /**
     * The alarm being edited. It is set once in onCreate and changed in place through
     * getItemAlarm, and save returns it whole.
     */
    private ItemAlarmPelreLix itemAlarm;

    /**
     * Both the reference and the listener are kept in fields so onDestroy can remove exactly the
     * listener registered in onCreate.
     */
    DatabaseReference alarmReference;
    ValueEventListener adIdsListener;

    /**
     * Set only when an ad load succeeds, so it stays null until then; a later success replaces the
     * earlier ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * Called from onAdLoaded right after the ad is stored, so the null branch only logs when
     * called from elsewhere before any load.
     */
    public void DisplayInterstitial(){
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Log.e("AdStatus", "Interstitial ad is null");
        }
    }

    public ItemAlarmPelreLix getItemAlarm() {
        return itemAlarm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelrelix_activity_add_alarm);

        alarmReference = FirebaseDatabase.getInstance().getReference().child("Alarm");

        // This listener stays registered until onDestroy, so it runs once on the first read and
        // again on every later change, loading and showing a new interstitial each time.
        adIdsListener = alarmReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // String.valueOf turns a missing value into the text "null"; the app id is only
                // logged, never used to load.
                String appId = String.valueOf(snapshot.child("app_id").getValue());
                Object interstitialId = snapshot.child("interstitial_id").getValue();
                Log.d("AdLoad", "AppID: " + appId + ", InterstitialID: " + interstitialId);
                // A node without an interstitial id loads no ad.
                if (interstitialId == null) return;
                // Mobile Ads is initialized again on every data change, just before loading; its
                // callback only logs.
                MobileAds.initialize(ActivityAddAlarmPelreLix.this, initializationStatus -> {
                    Log.d("AdInit", "Mobile Ads initialized");
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                // The id is passed through toString, so the database may store it as any value
                // type.
                InterstitialAd.load(ActivityAddAlarmPelreLix.this, interstitialId.toString(), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The ad is stored before DisplayInterstitial runs, since that method
                        // reads the field rather than the parameter.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("AdStatus", "Ad dismissed");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                Log.e("AdStatus", "Failed to show ad: " + adError.getMessage());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("AdStatus", "Ad showed successfully");
                            }
                        });
                        DisplayInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("AdLoadError", "Ad failed to load: " + loadAdError.getMessage());
                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("DatabaseError", "Database error: " + error.getMessage());
            }
        });


        // A missing "data" extra means a new alarm rather than an edit.
        itemAlarm = (ItemAlarmPelreLix) getIntent().getSerializableExtra("data");
        if (itemAlarm == null)
            itemAlarm = new ItemAlarmPelreLix(
                    -1,
                    true,
                    true,
                    getString(R.string.alarm),
                    "",
                    new ArrayList<>(),
                    System.currentTimeMillis(),
                    -1
            );

        // The first fragment is not put on the back stack, so back leaves the activity instead of
        // showing an empty frame.
        this.showFragment(new FragmentAddAlarmPelreLix(), false);
    }

    @Override
    protected void onDestroy() {
        alarmReference.removeEventListener(adIdsListener);
        super.onDestroy();
    }

    public void showFragment(Fragment fragment, boolean addToBack) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        if (addToBack) {
            // Animations are set before replace because they apply only to operations added after
            // them in the transaction.
            transaction.setCustomAnimations(
                    R.anim.h_fragment_enter,
                    R.anim.h_fragment_exit,
                    R.anim.h_fragment_pop_enter,
                    R.anim.h_fragment_pop_exit
            );
        }

        transaction.replace(R.id.frame, fragment);

        if (addToBack) {
            transaction.addToBackStack(fragment.getTag());
        }

        transaction.commit();
    }

    /**
     * save returns the whole item under "data", while del returns only its id under "id", so the
     * two results differ by which extra they carry.
     */
    public void save() {
        Intent intent = new Intent();
        intent.putExtra("data", itemAlarm);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void del() {
        Intent intent = new Intent();
        intent.putExtra("id", itemAlarm.getId());
        setResult(RESULT_OK, intent);
        finish();
    }
}
