/*
 * Right-side drawer panel whose content is a child fragment swapped into right_menu_container.
 * setUp must run after the activity's layout exists: it looks up the drawer view by id, keeps the
 * DrawerLayout, and loads the live-help menu. isDrawerOpen and toggleDrawer depend on those two
 * references. The hosting activity must implement NavigationDrawerRightCallbacks; clicks forward
 * the tapped view's Integer tag to it.
 */
package com.prineVio.ichframework.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

public class NavigationDrawerRightFragment extends Fragment implements View.OnClickListener {

    public static final int ID_MENU_LIVE_HELP = 200;
    public static final int ID_MENU_INFO = 201;

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private NavigationDrawerRightCallbacks mCallbacks = null;
    private DrawerLayout mDrawerLayout = null;
    private View navigationDrawerRightLayout = null;
    private View navigationMenuFragmentContainerView = null;


    private int mCurrentSelectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        navigationDrawerRightLayout = inflater.inflate(R.layout.fragment_right_menu_container, container, false);
        return navigationDrawerRightLayout;
    }


    /**
     * Returns false before setUp has run, and also when the DrawerLayout throws, because the
     * exception is swallowed.
     */
    public boolean isDrawerOpen() {
        try {
            return (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(navigationMenuFragmentContainerView));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sets up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId is looked up in the activity's view tree, so this returns null if the
        // activity has not set its content yet.
        navigationMenuFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // Show the live help menu by default.
        int leftMenuId = ID_MENU_LIVE_HELP;
        updateRightMenu(leftMenuId);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast at attach time if the activity does not implement the callback interface,
            // rather than when the first click comes in.
            mCallbacks = (NavigationDrawerRightCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the detached activity is not referenced. Any click after this would have
        // no callback to call.
        mCallbacks = null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that NavigationDrawerLeftFragment reads back in onCreate.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }


    /**
     * Callback interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerRightCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        public void onNavigationDrawerRightItemSelected(int position);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The clicked view must carry an Integer tag; the value is passed through to the activity
        // unchanged.
        int id = ((Integer) view.getTag()).intValue();
        mCallbacks.onNavigationDrawerRightItemSelected(id);
    }

    public void updateRightMenu(int id) {

        // Both known ids currently load the live-help fragment. Any other id leaves the current
        // menu as it is.
        switch (id) {
            case ID_MENU_LIVE_HELP:
                replaceMenu(new LiveHelpRightNavFragment());
                break;
            case ID_MENU_INFO:
                replaceMenu(new LiveHelpRightNavFragment());
                break;

        }
    }

    private void replaceMenu(Fragment rFragment) {
        if (rFragment == null) {
            return;
        }
        // Uses the child fragment manager, so the menu fragment's lifecycle follows this
        // fragment's.
        getChildFragmentManager().beginTransaction().replace(R.id.right_menu_container, rFragment).commit();
    }

    public void toggleDrawer() {
        // Does nothing until setUp has supplied the DrawerLayout.
        if (mDrawerLayout == null) {
            return;
        }
        try {
            if (isDrawerOpen()) {
                mDrawerLayout.closeDrawer(navigationMenuFragmentContainerView);
            } else {
                mDrawerLayout.openDrawer(navigationMenuFragmentContainerView);
            }
        } catch (Exception ignore) {

        }

    }

}
