/*
 * Hosts one frame that shows one of four clock pages, a banner ad area and startup permission
 * prompts. onCreate binds the banner container and listens on the "Alarm" database node for a
 * banner unit id. It then asks for notification permission on Android 13 and later and restores
 * the saved page through initView, onPageChange, showPage and showFragment. The stopwatch helper
 * is built after initView, but FragmentTransaction.commit is asynchronous, so the first page
 * attaches only after onCreate has set it. Fragments can call showFragment or showFragmentWithAnim
 * to swap the frame's content, and onDestroy detaches the database listener.
 */
package com.pelrelix.smart_alarm_clock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrelix.smart_alarm_clock.custom.ViewModePelreLix;
import com.pelrelix.smart_alarm_clock.fragment.FragmentAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.fragment.FragmentStopwatchPelreLix;
import com.pelrelix.smart_alarm_clock.fragment.FragmentTimerPelreLix;
import com.pelrelix.smart_alarm_clock.fragment.FragmentWorldPelreLix;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;
import com.pelrelix.smart_alarm_clock.utils.OtherUtilsPelreLix;
import com.pelrelix.smart_alarm_clock.utils.StopwatchHelperPelreLix;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Hosts the four clock pages in R.id.frame and receives tab changes from the bottom view through
 * ViewModePelreLix.BottomMode.
 */
public class MainActivityPelreLix extends AppCompatActivity implements ViewModePelreLix.BottomMode {
    /**
     * One helper per activity instance, null until onCreate creates it; fragments reach it through
     * getStopwatchHelper, so its state lasts across page switches while the activity lives.
     */
    private StopwatchHelperPelreLix stopwatchHelper;
    /**
     * Set by onPageChange; showPage maps 1 to world, 2 to alarm, 3 to stopwatch and 4 to timer,
     * and ignores any other value.
     */
    private int page;
    RelativeLayout bannerLayout;
    /**
     * Kept as fields so onDestroy can remove the same listener from the same reference.
     */
    DatabaseReference databaseRef;
    ValueEventListener adIdsListener;
    /**
     * Holds the AdView from the latest loadbanner call; onAdLoaded reads this field rather than a
     * local, so it attaches whichever view was built last.
     */
    AdView adView;
    private InterstitialAd interstitialAd;

    private void initView() {
        ViewModePelreLix viewBottom = findViewById(R.id.view_bottom);
        viewBottom.setBottomMode(this);
        // Restores the page kept by MySharePelreLix; onPageChange both stores it and shows the
        // matching fragment.
        onPageChange(MySharePelreLix.getPage(this));

    }
    /**
     * If an instance is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
     * it instead of stacking another copy.
     */
    public static Intent launchIntent(Context context){
        Intent intent = new Intent(context, MainActivityPelreLix.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Null until onCreate has run past the line that constructs it.
     */
    public StopwatchHelperPelreLix getStopwatchHelper() {
        return stopwatchHelper;
    }
    /**
     * Each call builds a new AdView. It is attached to bannerLayout only after an ad has loaded,
     * in place of the one shown before, so a failed request leaves the banner area as it was.
     */
    public void loadbanner(String bannerId) //load Banner
    {
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerId);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                bannerLayout.removeAllViews();
                bannerLayout.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }


        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelrelix_activity_main);

        // Must be set before any ad can load, since onAdLoaded adds the ad view into it.
        bannerLayout = findViewById(R.id.banner);
        //load ID
        databaseRef = FirebaseDatabase.getInstance().getReference().child("Alarm");
        // addValueEventListener fires once with the current "Alarm" data and again on every later
        // change, so loadbanner can run more than once. onDestroy removes it.
        adIdsListener = databaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot datasnapshot) {
                //Fetching data
                Object bannerID = datasnapshot.child("banner_id").getValue();

                // A node without a banner id loads no banner.
                if (bannerID != null) loadbanner(bannerID.toString());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // POST_NOTIFICATIONS is a runtime permission only from API 33; on older versions
        // notifications need no request, so none is made. The grant result is not read in this
        // class.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivityPelreLix.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);

            }
        }
        // Runs before stopwatchHelper exists, but the page fragment is attached later because
        // commit is asynchronous.
        initView();
        stopwatchHelper = new StopwatchHelperPelreLix();
        // When checkDraw returns false, the dialog offers the overlay-permission settings; it
        // appears again on every onCreate until the check passes.
        if (!OtherUtilsPelreLix.checkDraw(this)) {
            showDialog(this);
        }


    }

    @Override
    protected void onDestroy() {
        // Without this the listener would keep calling loadbanner, and building AdViews, for a
        // destroyed activity whenever the node changes.
        databaseRef.removeEventListener(adIdsListener);
        super.onDestroy();
    }

    @Override
    public void onPageChange(int page) {
        this.page = page;
        showPage();

    }

    /**
     * Each call creates a fresh fragment, so reselecting the current tab rebuilds that page; a
     * page outside 1 to 4, such as 0, returns early and leaves the frame as it was.
     */
    public void showPage() {
        Fragment fragment;
        switch (page) {
            case 1:
                fragment = new FragmentWorldPelreLix();
                break;
            case 2:
                fragment = new FragmentAlarmPelreLix();
                break;
            case 3:
                fragment = new FragmentStopwatchPelreLix();
                break;
            case 4:
                fragment = new FragmentTimerPelreLix();
                break;
            default:
                return;
        }
        showFragment(fragment, false);
    }

    /**
     * The dialog is cancelable, so back or an outside tap closes it without opening settings; the
     * "package:" URI opens the overlay screen for this app only.
     */
    public void showDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.pelrelix_custom_dialog_permission);
        Button yesBtn = dialog.findViewById(R.id.btn_yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * With addToBack true the replacement joins the back stack under fragment.getTag(); with false
     * the stack is emptied first, so back does not return to earlier pages.
     */
    public void showFragment(Fragment fragment, boolean addToBack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment);
        if (addToBack) {
            fragmentTransaction.addToBackStack(fragment.getTag());

        } else {
            // popBackStack is asynchronous and removes one entry per call, so the count does not
            // drop inside the loop; with 3 entries, 3 pops are queued and run before the replace
            // committed below.
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * Always adds to the back stack, so a back press pops this fragment and plays the two pop
     * animations while the previous content returns.
     */
    public void showFragmentWithAnim(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit, R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit);
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.addToBackStack(fragment.getTag());
        fragmentTransaction.commit();
    }
}
