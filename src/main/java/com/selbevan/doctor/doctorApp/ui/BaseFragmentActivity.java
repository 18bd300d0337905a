/*
 * Base activity giving subclasses a progress overlay toggle and a flag set once destroyed. It
 * mirrors BaseFragment but looks up the overlay in the activity's own content view.
 */
package com.selbevan.doctor.doctorApp.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selbevan.doctor.doctorApp.R;

public class BaseFragmentActivity extends AppCompatActivity {

    public LinearLayout progressBarLayout = null;
    public boolean isDestroy = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle
            persistentState) {
        // Android calls this two-argument overload only for activities declared with a persistable
        // mode; the usual onCreate(Bundle) is not overridden here.
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Call after setContentView so R.id.common_layout exists; show and hide dereference the field
     * directly.
     */
    public void setProgressBarLayout() {
        progressBarLayout = findViewById(R.id.common_layout);
    }

    public void showProgressBar() {
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }
}
