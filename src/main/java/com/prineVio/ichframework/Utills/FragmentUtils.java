package com.prineVio.ichframework.Utills;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Puts fragments into a container of an activity or of a parent fragment, on the back stack or
 * in place of what is there.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /** Adds the fragment over the container's content; back removes it. */
    public static void addFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        // The fragment is added, not replaced, so what was there stays under it. commit() applies
        // later, not inside this call, and throws once the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment).addToBackStack(null).commit();
    }

    /** Replaces the parent fragment's child container; back brings the previous child again. */
    public static void replaceChildFragment(Fragment parent, Fragment fragment, int containerId) {
        // Goes through the parent's child manager, so the back entry belongs to the parent
        // fragment.
        parent.getChildFragmentManager().beginTransaction()
                .replace(containerId, fragment).addToBackStack(null).commit();
    }

    public static void replaceChildFragmentWithoutStack(Fragment parent, Fragment fragment, int containerId) {
        // The child that was there is removed with no back stack entry, so back does not bring it
        // again.
        parent.getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public static void replaceFragmentWithoutStack(FragmentActivity activity, Fragment fragment, int containerId) {
        // The fragment that was there is removed with no back stack entry, so back does not bring
        // it again.
        replace(activity.getSupportFragmentManager(), fragment, containerId).commit();
    }

    /** As {@link #replaceFragmentWithoutStack}, also after the activity saved its state. */
    public static void replaceFragmentWithoutStack2(FragmentActivity activity, Fragment fragment, int containerId) {
        // If the state was already saved, this change may be missing when the activity is
        // recreated.
        replace(activity.getSupportFragmentManager(), fragment, containerId).commitAllowingStateLoss();
    }

    private static FragmentTransaction replace(FragmentManager manager, Fragment fragment, int containerId) {
        return manager.beginTransaction().replace(containerId, fragment);
    }
}
