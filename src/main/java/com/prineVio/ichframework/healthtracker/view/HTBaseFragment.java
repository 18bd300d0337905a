package com.prineVio.ichframework.healthtracker.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

/**
 * Base of the health tracker screens: the context they were attached to and the progress layout
 * (R.id.common_layout) shown while a day loads.
 */
public class HTBaseFragment extends Fragment {

    protected Context ctx;
    private LinearLayout progressBarLayout;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // ctx is null until the fragment is attached.
        ctx = context;
    }

    /** Finds the progress layout in the screen's view; hidden until showProgressBar. */
    public void setProgressBarLayout(View view) {
        // The view must hold R.id.common_layout. If it does not, this finds null and
        // showProgressBar and hideProgressBar do nothing.
        progressBarLayout = view.findViewById(R.id.common_layout);
        hideProgressBar();
    }

    public void showProgressBar() {
        // The null check lets these be called before setProgressBarLayout without failing.
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }
}
