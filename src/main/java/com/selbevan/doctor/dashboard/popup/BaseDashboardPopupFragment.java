/*
 * Base for dashboard popup fragments: holds the dialog listener that dismisDialog notifies, and
 * drops it when the view is destroyed.
 */
package com.selbevan.doctor.dashboard.popup;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.CustomizeDialogFragment;

public class BaseDashboardPopupFragment extends Fragment {

    public CustomizeDialogFragment.CustomDialogFragmentInteraction listener;

    public void setDialogFragmentListener(CustomizeDialogFragment.CustomDialogFragmentInteraction listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set or the view has already been torn down.
     */
    public void dismisDialog(){
        if (listener != null){
            listener.onDismis();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the listener so a dismiss after the view is gone cannot reach the dialog.
        listener = null;
    }
}
