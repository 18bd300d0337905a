package com.selbevan.doctor.dashboard.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.navigation.BaseNavigationDrawer;
import com.prineVio.ichframework.navigation.NavigationAdapter;
import com.prineVio.ichframework.navigation.NavigationItem;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The doctor app's left drawer: the provider's picture and name, a row for each module of the
 * provider (dashboard first, then by module tag) and log out. A tapped row is handed to the
 * {@link FragmentDrawerListener}.
 */
public class FragmentDrawer extends BaseNavigationDrawer {

    /** The module key of each row the doctor app has, with the row's module tag. */
    private static final Map<String, Integer> ROW_TAGS = new HashMap<>();
    /** The icon of each row, by module tag. */
    private static final Map<Integer, Integer> ROW_ICONS = new HashMap<>();

    static {
        // Each tag must be unique, since ROW_ICONS is keyed by tag. The tag is also what the
        // listener receives as the position, so a listener that switches on tags must change along
        // with them.
        row("taskManager", 99, R.drawable.nav_task_mgmt);
        row("patientAlerts", 100, R.drawable.drawer_icon_alerts);
        row("patientManagement", 101, R.drawable.nav_icon_patient_management);
        row("medicaldiary", 108, R.drawable.draw_icon_medicalsummary);
        row("education", 112, R.drawable.draw_icon_resources);
        row("inbox", 114, R.drawable.draw_icon_messages);
        row("calendar", 116, R.drawable.draw_icon_calender);
        row("community", 122, R.drawable.draw_icon_community);
        row("video", 124, R.drawable.draw_icon_livehelp);
        row("profile", 126, R.drawable.draw_icon_profile);
        row("reports", 127, R.drawable.draw_icon_scrapbook);
        row("settings", 128, R.drawable.draw_icon_settings);
        row("support", 130, R.drawable.draw_icon_support);
    }

    /**
     * Keys are lower-cased with Locale.US, and the lookup does the same, so matching ignores case
     * the same way on every device locale. A repeated tag overwrites the earlier icon.
     */
    private static void row(String key, int tag, int icon) {
        ROW_TAGS.put(key.toLowerCase(Locale.US), tag);
        ROW_ICONS.put(tag, icon);
    }

    private DrawerLayout drawerLayout;
    private FragmentDrawerListener drawerListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, which passes mContext to the view setup and to
        // setAdapter.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sidemenucount, container, false);
        nav_recycleview = view.findViewById(R.id.nav_recycle_view);
        nav_recycleview.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        profileImage = view.findViewById(R.id.userImage);
        view.findViewById(R.id.caregiverIndicator).setVisibility(View.GONE);
        userNameText = view.findViewById(R.id.userNameText);
        logOutText = view.findViewById(R.id.logoutText);
        logOutText.setOnClickListener(v -> Utility.logout(getActivity()));
        // The default picture goes in first, so it stays when no user is saved.
        Utils.setDefaultProfilePic(mContext, profileImage);
        UserModel user = UserPreference.getUserData(mContext);
        if (user != null) {
            userNameText.setText(user.getFullName());
            Utils.urlLoadCircularImage(Utility.getImageLoader(mContext), profileImage, user.getImageURL());
        }
        // Runs after nav_recycleview is found, which setAdapter needs.
        setAdapter();
        return view;
    }

    /** Fills the rows of the provider's modules; a tap goes to {@link #onRowTapped(int)}. */
    @Override
    protected void setAdapter() {
        mAdapter = new DoctorDrawerAdapter(mContext);
        mAdapter.setOnNavigationClickListener(this::onRowTapped);
        // mCurrentSelectedPosition holds a module tag, not a list index.
        mAdapter.makeSelection(mCurrentSelectedPosition);
        nav_recycleview.setAdapter(mAdapter);
    }

    /**
     * Hooks the drawer to the container's drawer layout, with the toolbar's drawer toggle; the
     * container calls it again on each module change, which leaves the hook as it is.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The same layout again: returning here stops a second toggle and drawer listener from
        // being added on each module change.
        if (this.drawerLayout == drawerLayout) {
            return;
        }
        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.shell_menu, R.string.shell_menu);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar icon match whether the drawer is open now.
        toggle.syncState();
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /** A row was tapped: it is highlighted, the drawer closes and the listener opens the module. */
    private void onRowTapped(int moduleTag) {
        mCurrentSelectedPosition = moduleTag;
        mAdapter.makeSelection(moduleTag);
        // Null until setUp has run; a tap before that only highlights the row.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        if (drawerListener != null) {
            // findViewWithTag gives null when no view carries this tag, so the listener must
            // accept a null view.
            drawerListener.onDrawerItemSelected(nav_recycleview.findViewWithTag(moduleTag), moduleTag);
        }
    }

    /**
     * The doctor app's rows, in place of the framework's: the dashboard and each module of the
     * signed-in provider that the doctor app has, titled by the module, with the badges.
     */
    static class DoctorDrawerAdapter extends NavigationAdapter {

        DoctorDrawerAdapter(Context context) {
            super(context);
            ArrayList<NavigationItem> rows = new ArrayList<>();
            // The dashboard row is always present, whatever modules the user has.
            rows.add(getDashboardNavigationItem(context.getString(R.string.dashboard)));
            UserModel user = UserPreference.getUserData(context);
            if (user != null && user.getModules() != null) {
                for (Modules module : user.getModules()) {
                    // Modules with no key, or with a key that has no row here, are left out.
                    Integer tag = module.getKey() == null ? null : ROW_TAGS.get(module.getKey().toLowerCase(Locale.US));
                    if (tag != null) {
                        // The title comes from the module, the icon from ROW_ICONS.
                        rows.add(getNavigationItem(tag, module.getTitle(), ROW_ICONS.get(tag)));
                    }
                }
            }
            // Sorted after every row has been added, so the order of the user's modules has no
            // effect.
            Collections.sort(rows);
            setNavigationItems(rows);
            // The badges are refreshed once the final rows are set.
            updateBadge();
        }
    }

    /**
     * Told which module row was tapped: the row's view and the module's tag.
     */
    public interface FragmentDrawerListener {
        /**
         * position is the module tag, not a list index.
         */
        void onDrawerItemSelected(View view, int position);
    }
}
