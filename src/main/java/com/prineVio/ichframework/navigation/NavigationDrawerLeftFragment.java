/*
 * Left navigation drawer that shows the user's picture and name, a logout action, and the module
 * list from the adapter. onCreate restores the selected position and registers the user-change
 * broadcast; onDestroy unregisters it, so the two must stay paired. initViews sets up the
 * RecyclerView's layout manager before setAdapter runs.
 */
package com.prineVio.ichframework.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;

public class NavigationDrawerLeftFragment extends BaseNavigationDrawer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (savedInstanceState != null) {
            // Restores the position under the same key that the right drawer saves.
            mCurrentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }
        registerBroadcastChangerUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sidemenucount, container, false);
        initViews(v);
        return v;

    }

    private void initViews(View v) {
        nav_recycleview = (RecyclerView) v.findViewById(R.id.nav_recycle_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.scrollToPosition(0);
        nav_recycleview.setLayoutManager(llm);

        profileImage = (ImageView) v.findViewById(R.id.userImage);
        caregiverIndicatorImage = (ImageView) v.findViewById(R.id.caregiverIndicator);
        // The caregiver indicator starts hidden in every case.
        caregiverIndicatorImage.setVisibility(View.GONE);
        // A default picture is set first, so the view is not blank while the remote image loads or
        // when there is no user data.
        Utils.setDefaultProfilePic(mContext, profileImage);
        UserModel model = UserPreference.getUserData(getActivity());
        if (model != null) {
            // When a patient is being viewed, the image comes from getCareGiverImageUrl; otherwise
            // it uses the user's own image URL.
            if (model.isViewingPatient()) {
                Utils.urlLoadCircularImage(Utility.getImageLoader(getContext()), profileImage, model.getCareGiverImageUrl());
            } else {
                Utils.urlLoadCircularImage(Utility.getImageLoader(getContext()), profileImage, model.getImageURL());
            }
        }

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new helper is created on every tap. It is given this fragment and the image
                // view, so the chosen picture can be written straight back into the drawer.
                helper = new ProfileImageHelper();
                helper.setContext(NavigationDrawerLeftFragment.this);
                helper.setImgViewNav(profileImage);
                helper.selectImage(view);
            }
        });


        userNameText = (TextView) v.findViewById(R.id.userNameText);
        // Like the picture block above, this checks the user data for null.
        if (model != null) {
            userNameText.setText(model.getFullName());
        }

        logOutText = (TextView) v.findViewById(R.id.logoutText);
        logOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.logout(getActivity());
            }
        });
        // Runs last, after the layout manager is set on the RecyclerView.
        setAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastChangerUser();
    }
}
