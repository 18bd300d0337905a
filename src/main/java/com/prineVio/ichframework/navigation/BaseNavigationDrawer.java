package com.prineVio.ichframework.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.navigation.model.CoreContainerActivity;

/**
 * Base of the left drawers: the module list, the user's picture and name, and the selection of a
 * module, which is handed to the hosting activity's {@link NavigationDrawerCallbacks}. Rows and
 * selections are module tags (98 dashboard, 114 inbox, ...).
 */
public class BaseNavigationDrawer extends Fragment {

    private static final String TAG = "BaseNavigationDrawer";
    /**
     * Saved in onSaveInstanceState. It holds a module tag, not a list position.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /** Sent when the user switches between their own account and a patient they take care of. */
    public static final String ACTION_CHANGE_USER = "com.selbevan.broadcasts.ChangeUsernameFragment";

    protected Context mContext;
    /** The selected module's tag. */
    protected int mCurrentSelectedPosition = BaseNavigationAdapter.TAG_DASHBOARD;
    protected RecyclerView nav_recycleview;
    protected ImageView profileImage;
    protected ImageView caregiverIndicatorImage;
    protected TextView userNameText;
    protected TextView logOutText;
    protected ProfileImageHelper helper;
    protected NavigationAdapter mAdapter;
    /**
     * Null unless the attached context implements NavigationDrawerCallbacks. Cleared on detach so
     * a gone activity is not called.
     */
    private NavigationDrawerCallbacks mCallbacks;

    /** Shows who is signed in after a change of user and rebuilds the rows for their modules. */
    private final BroadcastReceiver changeUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra says whether the user now acts as caregiver. A missing extra counts as
            // false and hides the indicator.
            boolean isCareGiver = intent.getBooleanExtra("changeUser", false);
            if (caregiverIndicatorImage != null) {
                caregiverIndicatorImage.setVisibility(isCareGiver ? View.VISIBLE : View.GONE);
            }
            UserModel user = UserPreference.getUserData(context);
            // The stored user may be null, for example after sign-out. The name is then left as it
            // was.
            if (userNameText != null && user != null) {
                userNameText.setText(user.isViewingPatient() ? user.getPatientName() : user.getFullName());
            }
            // The rows depend on the new user's modules, so the adapter is rebuilt. This is
            // skipped before the list view exists.
            if (nav_recycleview != null) {
                setAdapter();
            }
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without the interface is not rejected here. selectItem then logs the lost
        // selection instead.
        mCallbacks = context instanceof NavigationDrawerCallbacks ? (NavigationDrawerCallbacks) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Fills the module list for the signed-in user, with the selected module highlighted; a tap
     * selects the module.
     */
    protected void setAdapter() {
        // A new adapter each time, so the rows follow whoever is signed in now. mContext and
        // nav_recycleview must be set before this runs.
        mAdapter = new NavigationAdapter(mContext);
        mAdapter.setOnNavigationClickListener(this::selectItem);
        // Set before the adapter is attached, so the first draw already highlights the saved tag.
        mAdapter.makeSelection(mCurrentSelectedPosition);
        nav_recycleview.setAdapter(mAdapter);
    }

    /**
     * Selects a module: highlights its row, closes the drawer and tells the host to open it.
     */
    public void selectItem(int position) {
        // Kept even without an adapter, so a later setAdapter highlights it.
        mCurrentSelectedPosition = position;
        if (mAdapter != null) {
            mAdapter.makeSelection(position);
        }
        // The drawer is closed before the host opens the module, so the new screen is not left
        // behind the drawer.
        if (getActivity() instanceof CoreContainerActivity) {
            CoreContainerActivity container = (CoreContainerActivity) getActivity();
            if (container.drawer != null) {
                container.drawer.closeDrawers();
            }
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        } else {
            LogUtils.LOGE(TAG, "selectItem() no host for " + position);
        }
    }

    /** Redraws the rows' badge counts from the stored module badges and the live counts. */
    public void refreshBadges() {
        // Before setAdapter there are no rows, so the call does nothing.
        if (mAdapter != null) {
            mAdapter.updateBadge();
            mAdapter.refresh();
        }
    }

    protected void registerBroadcastChangerUser() {
        // Not exported, so only this app's broadcasts reach it. Pair each call with
        // unRegisterBroadcastChangerUser.
        ContextCompat.registerReceiver(requireContext(), changeUserReceiver,
                new IntentFilter(ACTION_CHANGE_USER), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    protected void unRegisterBroadcastChangerUser() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Call this only after registerBroadcastChangerUser.
        requireContext().unregisterReceiver(changeUserReceiver);
    }

    /** The picture picked from the profile image comes back here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subclasses that let the user change the picture set helper. Without it the result is
        // dropped.
        if (helper != null) {
            helper.updateProfileImage(requestCode, resultCode, data);
        }
    }

    /**
     * Callbacks the hosting activity implements to open the module picked in the drawer.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
