/*
 * Shows the splash layout, starts StatusService and, after 2000 ms, finishes itself and opens
 * MainActivity. The activity is itself the Runnable posted to a main-looper Handler, so
 * removeCallbacks(this) in onDestroy cancels that pending launch.
 */
package com.fennolor.art.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.service.StatusService;

public class SplashActivity extends Activity implements Runnable {

    private final int splashDelayMs = 2000;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startService(new Intent(getApplicationContext(), StatusService.class));
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this, splashDelayMs);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay opens nothing.
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void run() {
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
