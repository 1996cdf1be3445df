package com.pelrelix.smart_alarm_clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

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

    /** Creates and starts the service that the app has just asked to start, as the device would. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> ServiceController<T> startedService(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no start of " + type.getSimpleName() + ": " + intent);
        }
        ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        idle();
        return controller;
    }

    /** Taps a view of a notification's layout: its PendingIntent is sent as the system does. */
    public static void tapNotification(Notification notification, int id) {
        View view = notification.contentView.apply(context(), new FrameLayout(context()));
        view.findViewById(id).performClick();
        idle();
    }

    /**
     * The ring screens ask to dismiss the lock screen; Robolectric's keyguard calls back a null
     * callback unless it is locked, as a device is when an alarm rings.
     */
    public static void lockScreen() {
        shadowOf((KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
    }

    public static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays a list out on a phone-sized screen and taps the row at the position. */
    public static void tapRow(RecyclerView list, int position, int id) {
        View row = row(list, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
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
