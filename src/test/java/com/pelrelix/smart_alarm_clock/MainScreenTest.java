/*
 * Starts the main activity through AppRule and checks what a first start shows: the alarm page,
 * one banner ad, the notification permission request and the dialog that leads to the overlay
 * permission settings. Another test reloads the banner on a live screen and on a destroyed one.
 * The last walks the bottom bar tabs and starts the app again to see that the chosen page is kept.
 */
package com.pelrelix.smart_alarm_clock;

import static com.pelrelix.smart_alarm_clock.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.pelrelix.smart_alarm_clock.custom.ViewModePelreLix;
import com.pelrelix.smart_alarm_clock.fragment.FragmentAlarmPelreLix;
import com.pelrelix.smart_alarm_clock.fragment.FragmentStopwatchPelreLix;
import com.pelrelix.smart_alarm_clock.fragment.FragmentTimerPelreLix;
import com.pelrelix.smart_alarm_clock.fragment.FragmentWorldPelreLix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Start and page switching. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startOpensAlarmPageWithBannerDialogAndPermissionRequest() {
        MainActivityPelreLix main = startApp();
        assertTrue(page(main) instanceof FragmentAlarmPelreLix);
        RelativeLayout banner = main.findViewById(R.id.banner);
        // One child means the container holds a single AdView and nothing else.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The yes button must open the system overlay settings for this package and dismiss the
        // dialog.
        dialog.findViewById(R.id.btn_yes).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newAdIdsReplaceTheBannerAndAClosedScreenLoadsNone() {
        MainActivityPelreLix main = startApp();
        main.loadbanner("stub-banner-id"); // as the listener does when the ids change
        idle();
        // Still one child after a second load: the new AdView replaces the old one instead of
        // being added beside it.
        assertEquals(1, ((RelativeLayout) main.findViewById(R.id.banner)).getChildCount());

        // create() then destroy() come before idle(), so a banner load the closed screen would
        // finish later must add nothing.
        MainActivityPelreLix closed = Robolectric.buildActivity(MainActivityPelreLix.class).create().destroy().get();
        idle();
        assertEquals(0, ((RelativeLayout) closed.findViewById(R.id.banner)).getChildCount());
    }

    @Test
    public void tabShowsItsPageAndIsKeptForTheNextStart() {
        MainActivityPelreLix main = startApp();
        ViewModePelreLix bottom = main.findViewById(R.id.view_bottom);
        int[] tabs = {1, 4, 5, 2}; // world clock, stopwatch, timer and alarm labels
        Class<?>[] pages = {FragmentWorldPelreLix.class, FragmentStopwatchPelreLix.class,
                FragmentTimerPelreLix.class, FragmentAlarmPelreLix.class};
        for (int i = 0; i < tabs.length; i++) {
            // Each tab must show its page and colour its own label with the selected colour.
            click(bottom, tabs[i]);
            assertEquals(pages[i], page(main).getClass());
            TextView label = bottom.findViewById(tabs[i]);
            assertEquals(main.getColor(R.color.c_selected), label.getCurrentTextColor());
        }
        // Picking the stopwatch again and then making a fresh start must open on that page, so the
        // choice outlives the activity.
        click(bottom, 9); // the stopwatch icon
        assertTrue(startApp().getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FragmentStopwatchPelreLix);
    }
}
