/*
 * Shows ProviderCalendarFragment as the whole screen, with no layout of its own.
 */
package com.prineVio.ichframework.Utills.calendar.weekviewdemo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.calendar_provider.ProviderCalendarFragment;

/**
 * The provider's calendar on a screen of its own.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the FragmentManager puts back the earlier fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ProviderCalendarFragment()).commit();
        }
    }
}
