/*
 * Splash screen that shows the logo layout and clears the private "Account" preferences. After
 * _splashTime milliseconds it stores its own class name under "LinphoneLanucher" and replaces
 * itself with LoginActivity. A launch that is not the task root finishes at once, before any of
 * that is scheduled. Orientation is set to sensor landscape when R.bool.IS_TABLET is true and to
 * sensor portrait otherwise.
 */
package com.selbevan.doctor.doctorApp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentActivity;

import com.prineVio.ichframework.Utills.MyCommunityUtils;
import com.selbevan.doctor.doctorApp.R;
import com.selbevan.doctor.login.LoginActivity;

public class LogoActivity extends FragmentActivity {

    /**
     * Delay in milliseconds before moving on to login; the animation helper also uses it as the
     * fade-in duration.
     */
    protected int _splashTime = 5000;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity already roots this task, finish and return before the layout, the
        // timer or the preference clearing take effect.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.logo_screen);
        // Handler() binds to the looper of the calling main thread, so proceedToLoginActivity runs
        // on the UI thread once the delay has passed.
        new Handler().postDelayed(new Runnable() {

            // Using handler with postDelayed called runnable run method
            @Override
            public void run()

            {

                proceedToLoginActivity();
            }
        }, _splashTime);
        // Removes every key in the "Account" file and writes synchronously through commit on each
        // launch that passes the task-root check.
        SharedPreferences.Editor editor_observer = getSharedPreferences("Account",
                Activity.MODE_PRIVATE).edit();

        if (editor_observer != null) {
            editor_observer.clear();
            editor_observer.commit();
        }

    }

    private void proceedToLoginActivity() {
        // Saves the fully qualified name of this class before login starts, and finish() then
        // takes the splash screen off the stack.
        MyCommunityUtils.saveToSharedPref(this, "LinphoneLanucher",
                this.getClass().getName());
        Intent loginintent = new Intent(this,
                LoginActivity.class);
        startActivity(loginintent);
        finish();
    }


    /**
     * Fades the view from transparent to opaque, starting 500 ms in and lasting _splashTime
     * milliseconds.
     */
    private void animation(View view) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setStartOffset(500);
        fadeIn.setDuration(_splashTime);

        AnimationSet animation = new AnimationSet(false);

        animation.addAnimation(fadeIn);
        view.setAnimation(animation);
    }
}
