/*
 * Header fragment that shows the brand logo and the menu button, and on tablets also the signed-in
 * user's name, profile picture and a caregiver badge, all read from the stored UserModel. onAttach
 * keeps the context that every later lookup and receiver registration uses, so it must run first.
 * Views are bound once in onCreateView by either a tablet or a phone branch, and fields that only
 * the tablet branch binds stay null on phones. Three receivers keep the header current: user
 * changes from onResume to onPause, delayed profile-image reloads from onResume to onPause (not in
 * the doctor app), and a local menu-icon toggle from onCreate to onDestroy.
 */
package com.prineVio.ichframework.navigation.header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.ViewCustomTabHelper;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.ChangeUserFragment;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.navigation.ProfileImageHelper;
import com.prineVio.ichframework.navigation.model.CoreContainerActivity;

public class AppHeader extends HeaderView implements FeedbackInterface {

    /**
     * Action of the local broadcast sent by showHideMenuIconActionBroadcast and handled by
     * mMenuIconChangeReceiver.
     */
    public static final String ACTION_MENU_ICON_CHANGE = "HeaderMenuChangeAction" ;
    public ImageView profileImg;
    public TextView userName = null;
    public LinearLayout profileBarLayout = null;
    /**
     * Last brand logo URL applied. initBrandLogo and setBrandLogo(String) replace it.
     */
    String brandUrl="";

    public static final String KEY_ALL = "KEY_ALL";
    public static final String TAG = "AppHeader";
    /**
     * Set in onAttach and null before that, which is why the setProfileImage methods check it.
     */
    private Context ctx = null;
    /**
     * Refreshes the name and picture after a user switch, then shows the caregiver badge only when
     * the changeUser extra is true (false if absent). setChangeUserTv already sets the badge from
     * the stored model, so the extra decides its final state. Any exception is logged, not thrown.
     */
    BroadcastReceiver changeUserBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean isCareGiver = intent.getBooleanExtra("changeUser", false);
                setChangeUserTv(profileImg,userName);
                if (isCareGiver) {
                    caregiverIndicatorImage.setVisibility(View.VISIBLE);
                } else {
                    caregiverIndicatorImage.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                LogUtils.LOGE(TAG,ex.getMessage());
            }
        }
    };
    public ImageView caregiverIndicatorImage;
    /**
     * Does not reload at once. It posts message 0 to delay, which reloads 15 seconds later, and
     * each broadcast queues its own message. For example, two broadcasts 5 seconds apart give two
     * reloads, at 15 and 20 seconds after the first.
     */
    public BroadcastReceiver updateProfileImageBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                delay.sendEmptyMessageDelayed(0, 15000); // 15 secs delay
            } catch (Exception ex) {
                LogUtils.LOGE(TAG,ex.getMessage());
            }
        }
    };
    ProfileImageHelper helper;
    /**
     * Reloads profileImg from the stored user. When the user is viewing a patient it loads the
     * caregiver image URL, otherwise the user's own image URL.
     */
    Handler delay = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            UserModel model = UserPreference.getUserData(ctx);
            if (model.isViewingPatient()) {
                Utils.urlLoadImage(ctx, profileImg, model.getCareGiverImageUrl());
            } else {
                Utils.urlLoadImage(ctx, profileImg, model.getImageURL());
            }
            return true;
        }
    });
    /**
     * Runs 5 seconds after setCurrentUser and redraws both the brand logo and the user's own
     * picture from the model stored at that moment.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtils.LOGD(TAG,"set image through handler");
            initBrandLogo(ctx);
            setProfileImage();
            return true;
        }
    });


    /**
     * Shared by the phone menu icon and the tablet menu container. It does nothing until
     * setAppMenuListener supplies a listener.
     */
    View.OnClickListener drawerMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuListener != null) {
                menuListener.onMenuClick(v);
            }
        }
    };
    private CoreContainerActivity.IDrawerHeaderActionListener menuListener;
    /**
     * Shows or hides drawerMenuContainer, and a missing extra counts as show. Only the tablet
     * branch binds the container, hence the null check.
     */
    private BroadcastReceiver mMenuIconChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isShowMenuIcon = intent.getBooleanExtra("isShowMenuIcon", true);
            LogUtils.LOGD(TAG, "Menu Icon change message received "+isShowMenuIcon);
            if(drawerMenuContainer!=null){
                if(isShowMenuIcon){
                    drawerMenuContainer.setVisibility(View.VISIBLE);
                }else {
                    drawerMenuContainer.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Set by disableProfileBar. When true, a tap on the profile bar opens the guided-session leave
     * dialog instead of the tools popup.
     */
    private boolean isDisableProfile;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onCreate registers the menu receiver with this context, which works because onAttach
        // runs before onCreate.
        ctx = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_header_view_layout, container, false);
        initViews(view);

        return view;
    }
    private void initViews(View view) {
        // Picks the branch from the IS_TABLET resource. Both branches bind brandLogo, which the
        // listener below needs.
        if(getResources().getBoolean(R.bool.IS_TABLET))
            initTabView(view);
        else
            initMobileView(view);

        //Brand logo init
        initBrandLogo(view.getContext());

        brandLogo.setOnClickListener(v -> {
            UserModel model = UserPreference.getUserData(ctx);

            String brandLink = model.getBrandLink();
            // A null, empty or whitespace-only link makes the tap do nothing. Otherwise
            // Utils.getValidUrl normalizes the link and it opens in a custom tab.
            if (brandLink == null || brandLink.trim().isEmpty()) return;
            ViewCustomTabHelper.navigateToCustomTab(ctx, Utils.getValidUrl(brandLink));

        });
    }
    /**
     * Returns when no user is stored, and keeps the current logo when the stored brand URL is
     * null. Handler h also calls this with the attached context.
     */
    public void initBrandLogo(Context ctx) {
        UserModel model = UserPreference.getUserData(ctx);
        if (model == null)
            return;

        brandUrl= model.getBrandUrl();
        if(brandUrl !=null) {
            setBrandLogo(brandLogo, brandUrl, Utility.getImageLoader(ctx));
        }
    }

    /**
     * The phone branch binds only the brand logo and the menu icon; the profile, name, title,
     * badge and menu container views stay null.
     */
    private void initMobileView(View view) {
        brandLogo = view.findViewById(R.id.brandlogo);
        appMenuIcon = view.findViewById(R.id.imgMenu);
        appMenuIcon.setOnClickListener(drawerMenuClickListener);
    }


    /**
     * The tablet branch starts with the badge hidden and a default picture, then fills in the name
     * and picture from the stored user.
     */
    private void initTabView(View view) {
        moduleInfo = view.findViewById(R.id.header_info);
        profileImg = view.findViewById(R.id.profileimg_header);
        profileBarLayout = view.findViewById(R.id.profile_container);
        brandLogo = view.findViewById(R.id.brandLogo);
        userName = view.findViewById(R.id.user_name);
        moduleTitle = view.findViewById(R.id.header_title);
        caregiverIndicatorImage = view.findViewById(R.id.caregiverIndicator);
        caregiverIndicatorImage.setVisibility(View.GONE);
        Utils.setDefaultProfilePic(view.getContext(), profileImg);
        appMenu = view.findViewById(R.id.menu);
        appMenuIcon = view.findViewById(R.id.imgMenu);
        drawerMenuContainer = view.findViewById(R.id.menu_container);
        setUserName();

        profileBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDisableProfile){
                    Utility.showGuidedSessionLeaveDialog(ctx);
                }else{
                showTools(v);
                }
            }
        });
        moduleInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                listener.onInfoClick(moduleInfo);

            }
        });
        // Needs caregiverIndicatorImage bound above. When the user is not viewing a patient, this
        // also schedules handler h through setCurrentUser.
        setChangeUserTv(profileImg, userName);
        drawerMenuContainer.setOnClickListener(drawerMenuClickListener);
    }

    private void setUserName() {
        setUserName(userName);
    }

    /**
     * Returns when the view or ctx is null. A null or blank stored URL puts the default picture in
     * the given view, and a non-blank URL is loaded with Utils.urlLoadImage into profileImg.
     */
    public void setProfileImage(ImageView imageView) {
        if(imageView==null) return;
        if(ctx==null)return;
        UserModel model = UserPreference.getUserData(ctx);
        String url = model.getImageURL();
        if (url == null || url.trim().length() == 0) {
            Utils.setDefaultProfilePic(ctx,imageView);
        } else {
            Utils.urlLoadImage(ctx, profileImg, url);
        }
    }

    /**
     * Returns before onAttach or on phones, where profileImg is unbound. A URL that is null, empty
     * or only spaces gives the default picture.
     */
    public void setProfileImage() {
        if(ctx==null || profileImg==null)return;
        UserModel model = UserPreference.getUserData(ctx);
        String url = model.getImageURL();
        if (url == null || url.trim().length() == 0) {
            Utils.setDefaultProfilePic(ctx,profileImg);
        } else {
            Utils.urlLoadImage(ctx, profileImg, url);
        }
    }

    /**
     * A null URL only clears brandUrl and leaves the logo as it was drawn.
     */
    public void setBrandLogo(String brandlogo) {
        brandUrl= brandlogo;
        if(brandUrl !=null) {
            setBrandLogo(brandLogo, brandUrl, Utility.getImageLoader(ctx));
        }
    }

    public void setSupportButtonClickListener(View.OnClickListener onClickListener) {
        supportButtonOnClickListener = onClickListener;
    }

    /**
     * Anchors the popup to profileBarLayout rather than the tapped view and passes this header as
     * its FeedbackInterface.
     */
    protected void showTools(View v) {
        new HeaderToolsOptionPopUp(getActivity(), "", this).show(profileBarLayout);
    }

    /**
     * Shows the dialog first, then sets its title and close icon and hands the inner fragment its
     * dialog. Needs a host activity, since getActivity() is used without a check.
     */
    @Override
    public void showChangeUserDialog() {
        ChangeUserFragment changeUserFragment = ChangeUserFragment.newInstance(true);
        CustomizeDialogFragment customDialogFragment = new CustomizeDialogFragment(changeUserFragment);
        customDialogFragment.show(getActivity().getSupportFragmentManager(), "Dialog");
        customDialogFragment.setTitle(getActivity().getString(R.string.people_i_take_care_of_));
        customDialogFragment.setCloseIcon(true);
        changeUserFragment.notifyDialogFragment(customDialogFragment);
    }

    /**
     * The listener is stored before the null check below, so it is kept even when nothing else
     * runs. A positive title shows the text in tintColor with the info icon. A title of 0 or less
     * clears the text, hides the info icon and shows the built-in logo drawable instead.
     */
    @Override
    public void initHeader(int title, HeaderMenuActions listener, int tintColor) {
        this.listener = listener;
        // initMobileView does not bind moduleTitle, so on phones the call only records the
        // listener.
        if (moduleTitle == null) return;

        if (title > 0) {
            moduleTitle.setText(title);
            moduleInfo.setVisibility(View.VISIBLE);
            moduleTitle.setVisibility(View.VISIBLE);
            moduleTitle.setTextColor(tintColor);
            moduleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            moduleTitle.setText("");
            moduleInfo.setVisibility(View.GONE);
            moduleTitle.setVisibility(View.VISIBLE);
            moduleTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.intro_chf_logo_header, 0, 0, 0);
        }
    }

    /**
     * Replaces the title text with the given left drawable; a resourceId of 0 shows no drawable.
     */
    public void setModuleTitleLogo(int resourceId) {
        if (moduleTitle == null) return;
        moduleTitle.setVisibility(View.VISIBLE);
        moduleTitle.setText("");
        moduleTitle.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause undoes both registrations under the same doctor-app test, so each register has
        // one matching unregister.
        registerBroadcastChangerUser();
        if (!Utility.isDoctorApp(ctx)) {
            Utility.registerBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcastChangerUser();
        if (!Utility.isDoctorApp(ctx)) {
            Utility.unRegisterBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void registerBroadcastChangerUser() {
        IntentFilter intentFilter = new IntentFilter("com.selbevan.broadcasts.ChangeUsernameFragment");
        // Registers through the activity, so getActivity() must be non-null, and the action must
        // match the sender's string exactly.
        getActivity().registerReceiver(changeUserBroadcast, intentFilter);
    }

    private void unRegisterBroadcastChangerUser() {
        getActivity().unregisterReceiver(changeUserBroadcast);
    }

    /**
     * Branches on the stored viewing-patient flag. If set, it shows the patient's name, the
     * caregiver image and the badge. Otherwise it shows the user's own name, a delayed picture
     * load and no badge. caregiverIndicatorImage must be bound, and only the tablet branch binds
     * it.
     */
    public void setChangeUserTv(ImageView professionlImg, TextView professionalName) {
        UserModel userModel = UserPreference.getUserData(ctx);
        if (userModel.isViewingPatient()) {
            setCareGiver(professionlImg, professionalName);
            caregiverIndicatorImage.setVisibility(View.VISIBLE);
        } else {
            setCurrentUser(professionlImg, professionalName);
            caregiverIndicatorImage.setVisibility(View.GONE);
        }
    }

    private void setCareGiver(ImageView profileImg, TextView profileName) {
        UserModel userModel = UserPreference.getUserData(ctx);
        String username = userModel.getPatientName();
        setProfileNameWithGreeting(username, profileName);
        setCareGiverProfileImage(profileImg);
    }


    public void setCurrentUser(ImageView profileImg, TextView profileName) {
        UserModel userModel = UserPreference.getUserData(ctx);
        setProfileNameWithGreeting(userModel.getFullName(), profileName);
        // The picture is left to handler h, 5 seconds later. Calling this twice queues two
        // reloads.
        h.sendEmptyMessageDelayed(0, 5000);

    }

    public void setCareGiverProfileImage(ImageView caregiverImageView) {
        UserModel userModel = UserPreference.getUserData(ctx);

        String pic = userModel.getCareGiverImageUrl();
        if(caregiverImageView==null) return;
        // A null or blank caregiver URL clears the view and shows the default picture; otherwise
        // the URL is loaded.
        if (pic == null || pic.trim().length() == 0) {
            caregiverImageView.setImageResource(0);
            Utils.setDefaultProfilePic(ctx,caregiverImageView);
        } else {
            Utils.urlLoadImage(getContext(), caregiverImageView, pic);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result only when a ProfileImageHelper has been set.
        if(helper!=null)
        helper.updateProfileImage(requestCode, resultCode, data);
    }

    public void setAppMenuListener(boolean isEnable, CoreContainerActivity.IDrawerHeaderActionListener icon) {
        menuListener = icon;
    }

    public void setMenuIcon(int cntrdImage, int tintColor) {
        // Draws cntrdImage above the menu label and tints the label. This is skipped when appMenu
        // is unbound, as on phones.
        if (appMenu != null) {
            appMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(0, cntrdImage, 0, 0);
            appMenu.setTextColor(tintColor);
        }
    }

    private void registerMenuIconChangeReciever() {
        // This local receiver lives from onCreate to onDestroy, longer than the resume-scoped
        // ones, so menu visibility changes still apply while paused.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMenuIconChangeReceiver, new IntentFilter(ACTION_MENU_ICON_CHANGE));
    }

    private void unRegisterMenuIconChangeReciever() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMenuIconChangeReceiver);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerMenuIconChangeReciever();
    }


    @Override
    public void onDestroy() {
        unRegisterMenuIconChangeReciever();
        super.onDestroy();
    }

    /**
     * Toggles the menu container of every AppHeader that is between onCreate and onDestroy, since
     * each one registers mMenuIconChangeReceiver.
     */
    public static void showHideMenuIconActionBroadcast(Context context, boolean isShowMenuIcon) {
        Intent intent = new Intent(ACTION_MENU_ICON_CHANGE);
        intent.putExtra("isShowMenuIcon", isShowMenuIcon);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void disableProfileBar(boolean isDisableProfile) {
        this.isDisableProfile= isDisableProfile;

    }
}
