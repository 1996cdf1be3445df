package com.pelrelix.smart_alarm_clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user does: starts it from its launcher, follows the activities it starts
 * and hands their results back.
 */
public final class AppRule {
    private AppRule() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity and follows it to the main screen. */
    public static MainActivityPelreLix startApp() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity splash = Robolectric.buildActivity(ActivitySplashPelreLix.class, launch).setup().get();
        MainActivityPelreLix main = (MainActivityPelreLix) follow(splash);
        idle();
        return main;
    }

    /** Builds and shows the activity that the given one has just started. */
    public static Activity follow(Activity from) {
        return controllerOfNext(from).get();
    }

    public static ActivityController<? extends Activity> controllerOfNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Finishes a started activity and hands its result back to the fragment or activity that asked. */
    public static void returnResult(Activity started, Activity caller) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        idle();
    }

    public static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
