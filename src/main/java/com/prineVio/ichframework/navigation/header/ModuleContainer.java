package com.prineVio.ichframework.navigation.header;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.popup.CustomPopup;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.navigation.model.CoreContainerActivity;

import java.util.HashMap;

/**
 * Base of every module the main container shows in R.id.container: the module's title in the
 * header (the app header on tablets, the module header on phones), its info popup and the back
 * arrow of screens pushed over it.
 */
public class ModuleContainer extends BaseFragment implements HeaderMenuActions {

    protected Context ctx;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Null until attach. initHeader resolves the title colour with it.
        ctx = context;
    }

    /**
     * Sets who answers the taps on this module's header; the container passes the module itself.
     */
    public void setActionListener(HeaderViewAction actionListener) {
        // A module may have one header, both or neither. Each one present gets the listener.
        if (getHeaderFragment() != null) {
            getHeaderFragment().setActionListener(actionListener);
        }
        if (getAppHeader() != null) {
            getAppHeader().setActionListener(actionListener);
        }
    }

    /**
     * Shows the module's icon and title in the container's app header (tablets), the title in the
     * given colour resource; taps on the info icon go to listener.
     */
    public void initHeader(@DrawableRes int iconId, String title, HeaderMenuActions listener, @ColorRes int titleColor) {
        // Outside the main container there is no app header, so nothing is set.
        if (!(getActivity() instanceof CoreContainerActivity)) {
            return;
        }
        AppHeader header = ((CoreContainerActivity) getActivity()).appHeader;
        if (header != null) {
            // titleColor is a resource id. It is resolved to a colour value here before being
            // handed on.
            header.initHeader(iconId, title, listener, ContextCompat.getColor(ctx, titleColor));
        }
    }

    /** The title of the user's module with this key ("inbox", "patientAlerts", ...), or null. */
    public String getModuleTitle(Context context, String key) {
        UserModel user = UserPreference.getUserData(context);
        // Null when no user is stored or the module index is not built yet
        // (CoreContainerActivity.getModuleInfo).
        HashMap<String, Modules> modules = user == null ? null : user.getModulesHashMap();
        // A key the user lacks gives null, and so does a module with no title.
        Modules module = modules == null ? null : modules.get(key);
        return module == null ? null : module.getTitle();
    }

    public String getTaskManagerTitle(Context context) {
        return getModuleTitle(context, "taskManager");
    }

    /** Shows what the module with this key is for, in a popup under the tapped view. */
    public void showModuleInfoPopup(Activity activity, View anchor, String key) {
        // Inflated with no parent, so the root layout params of module_info_popup are ignored.
        View content = LayoutInflater.from(activity).inflate(R.layout.module_info_popup, null);
        // May be null, in which case the TextView shows empty text.
        String title = getModuleTitle(activity, key);
        ((TextView) content.findViewById(R.id.title)).setText(title);
        ((TextView) content.findViewById(R.id.text)).setText(getModuleInfo(key));
        new CustomPopup(activity, content, null).showAtLocation(anchor);
    }

    private int getModuleInfo(String key) {
        // A null key throws NullPointerException in a string switch. Unknown keys get the generic
        // text.
        switch (key) {
            case "inbox":
                return R.string.module_info_inbox;
            case "patientAlerts":
                return R.string.module_info_patient_alerts;
            case "taskManager":
                return R.string.module_info_task_manager;
            case "patientManagement":
                return R.string.module_info_patient_management;
            default:
                return R.string.module_info_none;
        }
    }

    /** Taps on the app header's info icon; modules with an info popup show it. */
    @Override
    public void onInfoClick(ImageView view) {
    }

    /**
     * For a screen pushed over the modules: the toolbar shows the back icon, and a tap on it
     * removes the icon and runs backAction, which brings the module back.
     */
    public void enableBackAction(Toolbar toolbar, Activity activity, HeaderBackActionCallback backAction,
                                 @DrawableRes int backIcon) {
        if (toolbar == null) {
            return;
        }
        // Set on every call. A second call replaces the listener rather than adding one.
        toolbar.setNavigationIcon(backIcon);
        toolbar.setNavigationOnClickListener(v -> {
            // The icon is removed before backAction runs, so the module it brings back has no back
            // arrow.
            toolbar.setNavigationIcon(null);
            backAction.onBackAction();
        });
    }

    /**
     * Told when the back icon of a screen pushed over the modules is tapped.
     */
    public interface HeaderBackActionCallback {
        void onBackAction();
    }
}
