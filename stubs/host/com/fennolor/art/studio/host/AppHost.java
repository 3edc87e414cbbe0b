// Stands in for the Android host (launcher, activity manager) under Robolectric: starts the app's
// activities and services.
package com.fennolor.art.studio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.fennolor.art.studio.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The Android host's part for runs and tests under Robolectric, which records what the app starts
 * but starts nothing itself: launches the app at its launcher activity, runs the services the app
 * starts and brings up the activity it starts next.
 */
public class AppHost {

    /** Starts SplashActivity as the launcher does and runs the services it starts. */
    public static Activity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runStartedServices();
        return splash;
    }

    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // The start id is always 1 here, while Android gives each start request a new one.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Brings up the activity the app started last, with its intent; null when it started none. */
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
