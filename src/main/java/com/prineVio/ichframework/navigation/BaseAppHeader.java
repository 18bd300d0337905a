/*
 * Provides the base for a module's header fragment, holding a title, an info icon, a support
 * image, a brand logo and a drawer menu container. Until something assigns these view fields they
 * are null, and several methods skip their work when a view is null. The initHeader overloads
 * store the HeaderMenuActions listener and lay out the title. onClick sends view clicks by their
 * integer tag: the left menu goes out as a local broadcast, while the right menu, the title and
 * the info icon go to the HeaderViewAction from setActionListener. Profile picture, name and brand
 * logo are read from UserPreference or loaded through the given ImageLoader.
 */
package com.prineVio.ichframework.navigation;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.navigation.header.HeaderMenuActions;
import com.prineVio.ichframework.navigation.header.HeaderViewAction;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseAppHeader extends Fragment implements View.OnClickListener {

    private static final String TAG = "BaseAppHeader";
    /**
     * The left and right drawer actions are sent from this class as local broadcast Intent
     * actions, so a receiver must filter on these same strings.
     */
    public static final String MODULE_LAUNCH_ACTION = "MODULE_LAUNCH_ACTION";
    public static final String NAVIGATION_RIGHT_DRAWER_ACTION = "NAVIGATION_RIGHT_DRAWER_ACTION";
    public static final String NAVIGATION_LEFT_DRAWER_ACTION = "NAVIGATION_LEFT_DRAWER_ACTION";
    /**
     * These four values are the view tags that onClick switches on, so a clickable header view
     * needs one of them set as an Integer tag.
     */
    public static final int MENU_LEFT_ACTION = 101;
    public static final int MENU_RIGHT_ACTION = 102;
    public static final int MENU_TITLE_ACTION = 103;
    public static final int MENU_TITLE_ACTION_INFO = 104;

    /**
     * This is the callback for the right menu, title and info clicks, and it stays null until
     * setActionListener is called.
     */
    public HeaderViewAction action = null;
    /**
     * This listener is stored by every initHeader overload and by setListener, and it is separate
     * from action.
     */
    public HeaderMenuActions listener = null;
    public TextView moduleTitle = null;
    protected TextView appMenu;
    public ImageView moduleInfo = null,
            supportImageView = null, brandLogo = null;
    protected ImageView appMenuIcon;
    protected LinearLayout drawerMenuContainer;

    /**
     * Sets the header text and icon. Does nothing here; subclasses override it.
     *
     * @param <pre>text</pre> Heading text to set in center of the
     *                        titleheader.
     * @param <pre>imageId</pre> Resource image id to set in center of the
     *                        titleheader.
     */
    public void setHeader(String text, int imageId) {
    }

    /**
     * The tag must be an Integer, because the cast unboxes it, and a view with no tag fails here
     * before onClick reaches any case.
     */
    protected int getTag(View view) {
        return (int) (view.getTag());
    }

    /**
     * @param action
     */
    public void setActionListener(HeaderViewAction action) {
        this.action = action;
    }

    /**
     * Method launch the left drawer.
     */
    protected void openLeftDrawer() {
        // The drawer is not opened here directly; an Intent with only this action string is sent
        // through Utility as a local broadcast for whatever holds the drawer.
        Intent intent = new Intent(NAVIGATION_LEFT_DRAWER_ACTION);
        Utility.sendLocalBraodcast(getActivity(), intent);
    }

    /**
     * Method launch the right drawer.
     */
    protected void openRightDrawer() {
        Intent intent = new Intent(NAVIGATION_RIGHT_DRAWER_ACTION);
        Utility.sendLocalBraodcast(getActivity(), intent);
    }

    /**
     * Method sets the set the profile image.
     *
     * @param imageView Resource image
     * @param <pre>ImageLoader</pre> image loader.
     */
    public void setProfileImage(ImageView imageView, ImageLoader url_image_loader) {
        // With no image view bound the call does nothing and never reads the user data.
        if (imageView == null) return;
        String profileImageUrl = UserPreference.getUserData(getActivity()).getImageURL();
        // A URL that is null or only whitespace counts as missing, so "  " trims to length 0 and
        // shows the default picture instead of starting a load.
        if (profileImageUrl == null || profileImageUrl.trim().length() == 0) {
            Utils.setDefaultProfilePic(getActivity(), imageView);
        } else {
            Utils.urlLoadImage(url_image_loader, imageView, profileImageUrl);
        }
    }

    public void setBrandLogo(ImageView imageView, String url, ImageLoader url_image_loader) {
        if (imageView == null) return;
        Utils.urlLoadBrandLogoImage(url_image_loader, imageView, url);
    }

    /**
     * Method sets the set the set user name with greeting.
     *
     * @param profile_text          name as text
     * @param profile_text_greeting text view to set name.
     */
    protected void setProfileNameWithGreeting(String profile_text,
                                              TextView profile_text_greeting) {
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        profile_text_greeting.setText(profile_text + "");
    }

    public void setUserName(TextView profile_text_greeting) {
        // The full name comes from the stored user data on each call, so calling this again after
        // that data changes shows the new name.
        setProfileNameWithGreeting(UserPreference.getUserData(getActivity())
                .getFullName(), profile_text_greeting);
    }

    public void initHeader(int imageIcon, int stringId,
                           HeaderMenuActions listener, int titleColor) {
        // The brand logo is hidden before the try block, so this call is not covered by the catch
        // below.
        brandLogo.setVisibility(View.GONE);
        this.listener = listener;
        try {
            // A resource id of 0 or below means no title: for example initHeader(icon, 0, l, c)
            // clears the text, hides the info icon and still shows the empty title view.
            if(stringId >0) {
                moduleTitle.setText(stringId);
                moduleInfo.setVisibility(View.VISIBLE);
                moduleTitle.setVisibility(View.VISIBLE);
                moduleTitle.setTextColor(titleColor);
                // The icon is drawn to the left of the title text, and the ids 0 for the other
                // sides draw nothing there.
                moduleTitle.setCompoundDrawablesWithIntrinsicBounds(imageIcon, 0, 0, 0);
            } else {
                moduleTitle.setText("");
                moduleInfo.setVisibility(View.GONE);
                moduleTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
        }
    }

    public void initHeader(int iconId, String title,
                           HeaderMenuActions listener, int titleColor) {
        // The views are bound once the header's view is made; a module the framework makes again
        // with the container makes its view first, and the calls below are caught and logged.
        if (brandLogo != null) brandLogo.setVisibility(View.GONE);

        this.listener = listener;
        try {
            // Only null selects the empty layout here, so an empty string still shows the info
            // icon and sets the color and icon.
            if(title !=null) {
                moduleTitle.setText(title);
                moduleInfo.setVisibility(View.VISIBLE);
                moduleTitle.setVisibility(View.VISIBLE);
                moduleTitle.setTextColor(titleColor);
                moduleTitle.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            } else {
                moduleTitle.setText("");
                moduleInfo.setVisibility(View.GONE);
                moduleTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
        }
    }

    public void initHeader(int stringId, HeaderMenuActions listener, int titleColor) {
        brandLogo.setVisibility(View.GONE);
        try {
            this.listener = listener;
            // If the title view is unbound, the info icon is hidden first, so when the title calls
            // below throw and the error is logged, no info icon is left showing.
            if (moduleTitle == null) {
                moduleInfo.setVisibility(View.GONE);
            }
            if(stringId >0) {
                moduleTitle.setText(stringId);
                moduleInfo.setVisibility(View.VISIBLE);
                moduleTitle.setVisibility(View.VISIBLE);
                moduleTitle.setTextColor(titleColor);
                // Passing 0 on every side clears any icon left on the title by an earlier
                // initHeader call that took an icon.
                moduleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                moduleTitle.setText("");
                moduleInfo.setVisibility(View.GONE);
                moduleTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
        }
    }

    public void initHeader(String title, HeaderMenuActions listener, int titleColor) {
        brandLogo.setVisibility(View.GONE);
        try {
            this.listener = listener;
            if (moduleTitle == null) {
                moduleInfo.setVisibility(View.GONE);
            }
            if(title != null) {
                moduleTitle.setText(title);
                moduleInfo.setVisibility(View.VISIBLE);
                moduleTitle.setVisibility(View.VISIBLE);
                moduleTitle.setTextColor(titleColor);
                moduleTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                moduleTitle.setText("");
                moduleInfo.setVisibility(View.GONE);
                moduleTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
        }
    }

    public void setListener(HeaderMenuActions listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A tag outside the four menu constants matches no case, and the click is ignored.
        switch (getTag(view)) {
            case MENU_LEFT_ACTION:
                // The left menu needs no listener, because it only sends the left drawer
                // broadcast.
                openLeftDrawer();
                break;
            case MENU_RIGHT_ACTION:
                // As in the title cases, a right-menu click before setActionListener only shows a
                // toast asking for a listener.
                if (action == null) {
                    Toast.makeText(getActivity(),
                            R.string.plz_add_menu_listener, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                action.onRightMenuSelected();
                break;
            case MENU_TITLE_ACTION:
                if (action == null) {
                    Toast.makeText(getActivity(),
                            R.string.plz_add_menu_listener, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                action.onTitleViewSelected();

                break;
            case MENU_TITLE_ACTION_INFO:
                if (action == null) {
                    Toast.makeText(getActivity(),
                            R.string.plz_add_menu_listener, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // The clicked view is passed on so the listener can, for example, anchor a popup
                // to the info icon.
                action.onHeaderInfoSelected(view);
                break;
        }
    }

    public void setSupportView(int resId) {
        // With no support view bound the resource is dropped without error, and getSupportView
        // returns that same null.
        if (supportImageView == null) return;
        supportImageView.setImageResource(resId);
    }

    public ImageView getSupportView() {
        return supportImageView;
    }

    /**
     * The info icon's visibility set here can be changed again by a later initHeader call.
     */
    public void isShowInfo(boolean isShow) {
        if (moduleInfo == null) return;
        if (isShow) {
            moduleInfo.setVisibility(View.VISIBLE);
        } else {
            moduleInfo.setVisibility(View.GONE);
        }
    }

    public void enableBackIcon() {
        // The whole drawer menu container is hidden, which leaves no left menu in the header to
        // click.
        if (drawerMenuContainer != null) {
            drawerMenuContainer.setVisibility(View.GONE);
        }
    }

    /**
     * This public field is not read anywhere in this class.
     */
    public View.OnClickListener supportButtonOnClickListener;
}
