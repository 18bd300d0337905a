/*
 * Hosts the doctor's profile screen: a profile list sits in the list container, and the
 * personal-information and contact-information screens open from it. On tablets those screens
 * replace the detail pane through this fragment's child fragment manager. On phones they open
 * MyDoctorProfileContainerActivity with a screenType extra instead. The fragment implements
 * MyProfileInterface and passes itself to the list and personal-info fragments, so their taps call
 * back into it. The change-password screen always appears as a dialog.
 */
package com.selbevan.doctor.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.doctor.profile.my_interface.MyProfileInterface;
import com.selbevan.hcp.connect.R;

public class MyProfileFragment extends Fragment implements MyProfileInterface {

    View view;
    PersonalInformationFragment personalInfoFragment;
    DoctorContactInfomationFragment contactInfoFragment;
    FrameLayout listContainer, detailContainer;
    public static final String TAG = "MyProfileFragment";
    ProfileListFragment profileListFragment;
    Context mContext;
    /**
     * true if orientation is landscape
     */
    boolean isLandscape;
    ChangePasswordFragment changePasswordFragment;
    /**
     * A reference of this fragment.
     */
    public static MyProfileFragment notifyManager;

    public MyProfileFragment() {
        // Required empty public constructor.
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.mp_fragment_profile, container, false);
        mContext = getActivity();
        getUIControl();
        // Runs after the view is inflated and the containers are looked up, because it starts
        // transactions that target container ids inside this view.
        getDeviceOrientaion();
        /**notify's ui from another fragment*/
        notifyManager = this;

        return view;
    }


    void getUIControl() {
        listContainer = view.findViewById(R.id.listcontainer);
        detailContainer = view.findViewById(R.id.detailscontainer);
    }

    void getDeviceOrientaion() {

        // Orientation is read once per view creation, so isLandscape reflects the orientation at
        // the time the view was last built.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            // In landscape on tablets the list and the personal information pane are both loaded at
            // once, so the detail pane is never empty on first show.
            loadProfileListFragment();
            if (Utils.isTablet(getActivity())) {
                loadPersonalInfoFragment();
            }
        } else {
            // Portrait shows only the list; the detail pane stays empty until an item is tapped.
            loadProfileListFragment();
            isLandscape = false;
        }

    }

    void loadPersonalInfoFragment() {
        // Phones hand off to a separate activity, while tablets swap the detail pane in place.
        if (!Utils.isTablet(getActivity())) {
            Intent intent = new Intent(getActivity(), MyDoctorProfileContainerActivity.class);
            // personal information screen
            intent.putExtra("screenType", 105);
            startActivity(intent);
        } else {

            personalInfoFragment = new PersonalInformationFragment();
            if (!Utils.isTablet(getActivity())) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.listcontainer, personalInfoFragment)
                        .commit();

            } else {
                // The back-stack entry belongs to the child manager, so Back undoes this detail
                // swap before leaving the profile screen.
                getChildFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.detailscontainer, personalInfoFragment)
                        .commit();
            }
            /**
             * Investigate if need to handle safe reference of null
             */
            personalInfoFragment.setNotifyFagmentManager(MyProfileFragment.this);
        }
    }

    void loadContactInfoFragment() {
        if (!Utils.isTablet(getActivity())) {
            Intent intent = new Intent(getActivity(), MyDoctorProfileContainerActivity.class);
            // contact information screen
            intent.putExtra("screenType", 106);
            startActivity(intent);
        } else {

            contactInfoFragment = new DoctorContactInfomationFragment();
            if (!Utils.isTablet(getActivity())) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.listcontainer, contactInfoFragment)
                        .commit();

            } else {
                getChildFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.detailscontainer, contactInfoFragment)
                        .commit();
            }


        }

    }

    void loadProfileListFragment() {

        profileListFragment = new ProfileListFragment();
        // The list is the base content, so it is not added to the back stack and Back never
        // empties the list pane.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.listcontainer, profileListFragment)
                .commit();
        /**
         * Investigate if null safe refetence needs to be added
         */
        profileListFragment.setNotifyFagmentManager(this);
    }

    void loadPasswordChangeFragment() {
        // Shown in the manager that holds this fragment, on phones and tablets alike.
        ChangePasswordFragment.newInstance().show(getFragmentManager(), "Dialog");
    }

    @Override
    public void personalInfoClickListner() {

        loadPersonalInfoFragment();
    }

    @Override
    public void contactInfoClickListner(String callingFragment) {
        // Routing is by string: exactly "change_password" opens the dialog, and any other value
        // opens contact info. PersonalInformationFragment passes "change_password" when it has no
        // container activity. A null argument throws here.
        if (callingFragment.equals("change_password"))
            loadPasswordChangeFragment();
        else
            loadContactInfoFragment();

    }
}
