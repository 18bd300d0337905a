/*
 * Builds the left drawer's menu from the user's saved module list and binds each entry into a
 * RecyclerView row. The constructor fills moduleList once: the dashboard first, then one
 * NavigationItem for each recognised module key, sorted by id, and then it loads the stored badge
 * counts. Each row shows an icon, a title, a badge and a highlight when it is currentSelectedItem.
 * A tap passes the row's id to the registered listener unless Utils.enableModule blocks it. Badge
 * setters and updateBadge address items by numeric id, so these ids must stay in step with
 * NavigationItem and the click handler.
 */
package com.prineVio.ichframework.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.dashboard.model.Badge;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;

import java.util.ArrayList;
import java.util.Collections;

public class NavigationAdapter extends BaseNavigationAdapter {

    /**
     * Keys are compared case-insensitively with Modules.getKey(). Only some of them have a branch
     * in initNavigationModule; a module whose key has no branch, such as reports or chatbot, adds
     * no row.
     */
    public static final String KEY_HEALTHTRACKER = "healthcheck";
    public static final String KEY_VITAL = "vitals";
    public static final String KEY_MEDICATION = "mymedication";
    public static final String KEY_REPORT = "reports";
    public static final String KEY_MEDICAL_SUMMARY = "medicaldiary";
    public static final String KEY_NUTRITION = "nutrition";
    public static final String KEY_RESOURCES = "education";
    public static final String KEY_CALENDER = "calendar";
    public static final String KEY_MESSAGE = "inbox";
    public static final String KEY_TASKMANAGER = "taskManager";
    public static final String KEY_SUPPORT = "support";
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_LIVE_HELP = "video";
    public static final String KEY_CARE_PLAN = "carePlan";
    public static final String KEY_COMMNUNITY = "community";
    public static final String KEY_TIMELINE = "timeline";
    public static final String KEY_SCRAPBOOK = "diary";
    public static final String KEY_VIDEO_LOBBY = "videoLobby";
    public static final String KEY_CHAT_BOT = "chatbot";

    /**
     * context must be assigned before initResources, because building the items and reading the
     * badges both go through it.
     */
    public NavigationAdapter(Context context) {
        this.context = context;
        initResources();
    }

    /**
     * Any exception while building the list or loading badges is only logged, so the constructor
     * still returns. Items added before the failure stay in moduleList.
     */
    private void initResources() {
        try {
            initNavigationModule();
            updateBadge();
        } catch (Exception e) {
            LogUtils.LOGE("BaseNavigationAdapter", "initResources() " + e.getMessage());
        }
    }


    private void initNavigationModule() {

        Resources res = context.getResources();

        // getModules() is called on the result of getUserData directly, so missing user data
        // throws here before even the dashboard is added, and the catch in initResources leaves
        // the list without it.
        ArrayList<Modules> modules = UserPreference.getUserData(context).getModules();
        // Only the dashboard takes its label from string resources. Every other item starts with
        // no name and gets the title of its matching module.
        NavigationItem navDashboard = new NavigationItem(98, res.getString(R.string.dashboard), R.drawable.draw_icon_dashboard);
        NavigationItem navHealthTracker = new NavigationItem(102, R.drawable.draw_icon_healthtarcker);
        NavigationItem navVitals = new NavigationItem(104, R.drawable.draw_icon_vitals);
        NavigationItem navMedication = new NavigationItem(106, R.drawable.draw_icon_medication);
        NavigationItem navMedicalSummary = new NavigationItem(108, R.drawable.draw_icon_medicalsummary);
        NavigationItem navNutrition = new NavigationItem(110, R.drawable.draw_icon_nutrition);
        NavigationItem navResource = new NavigationItem(112, R.drawable.draw_icon_resources);
        NavigationItem navMessage = new NavigationItem(114, R.drawable.draw_icon_messages);
        NavigationItem navCommunity = new NavigationItem(122, R.drawable.draw_icon_community);
        NavigationItem navCalender = new NavigationItem(116, R.drawable.draw_icon_calender);
        NavigationItem navSrapbook = new NavigationItem(120, R.drawable.draw_icon_scrapbook);
        NavigationItem navLiveHelp = new NavigationItem(124, R.drawable.draw_icon_livehelp);
        NavigationItem navSupport = new NavigationItem(130, R.drawable.draw_icon_support);
        NavigationItem navProfile = new NavigationItem(126, R.drawable.draw_icon_profile);
        NavigationItem navSettings = new NavigationItem(128, R.drawable.draw_icon_settings);
        NavigationItem navCarePlan = new NavigationItem(118, R.drawable.draw_icon_careplan);

        // The dashboard is added before the null check, so a user with no modules still gets a
        // one-row menu.
        moduleList.add(navDashboard);

        if (modules == null) {
            return;
        }
        for (int position = 0; modules != null && position < modules.size(); position++) {
            Modules data = modules.get(position);
            String key = data.getKey();
            // Modules with a null or empty key are skipped rather than matched.
            if (key == null || key.length() == 0) {
                continue;
            }
            // Each branch adds the same pre-built item instance. If a key appears twice in the
            // module list, that one item is added twice and shares its name and badge.
            if (key.equalsIgnoreCase(KEY_HEALTHTRACKER)) {
                setModuleName(key, navHealthTracker, data);
                moduleList.add(navHealthTracker);
            } else if (key.equalsIgnoreCase(KEY_VITAL)) {
                setModuleName(key, navVitals, data);
                moduleList.add(navVitals);
            } else if (key.equalsIgnoreCase(KEY_MEDICATION)) {
                setModuleName(key, navMedication, data);
                moduleList.add(navMedication);
            } else if (key.equalsIgnoreCase(KEY_MEDICAL_SUMMARY)) {
                setModuleName(key, navMedicalSummary, data);
                moduleList.add(navMedicalSummary);
            } else if (key.equalsIgnoreCase(KEY_NUTRITION)) {
                setModuleName(key, navNutrition, data);
                moduleList.add(navNutrition);
            } else if (key.equalsIgnoreCase(KEY_SCRAPBOOK)) {
                setModuleName(key, navSrapbook, data);
                moduleList.add(navSrapbook);
            } else if (key.equalsIgnoreCase(KEY_COMMNUNITY)) {
                setModuleName(key, navCommunity, data);
                moduleList.add(navCommunity);
            } else if (key.equalsIgnoreCase(KEY_RESOURCES)) {
                setModuleName(key, navResource, data);
                moduleList.add(navResource);
            } else if (key.equalsIgnoreCase(KEY_CARE_PLAN)) {
                setModuleName(key, navCarePlan, data);
                moduleList.add(navCarePlan);
            } else if (key.equalsIgnoreCase(KEY_CALENDER)) {
                setModuleName(key, navCalender, data);
                moduleList.add(navCalender);
            } else if (key.equalsIgnoreCase(KEY_MESSAGE)) {
                setModuleName(key, navMessage, data);
                moduleList.add(navMessage);
            } else if (key.equalsIgnoreCase(KEY_SUPPORT)) {
                setModuleName(key, navSupport, data);
                moduleList.add(navSupport);
            } else if (key.equalsIgnoreCase(KEY_PROFILE)) {
                setModuleName(key, navProfile, data);
                moduleList.add(navProfile);
            } else if (key.equalsIgnoreCase(KEY_SETTINGS)) {
                setModuleName(key, navSettings, data);
                moduleList.add(navSettings);
            } else if (key.equalsIgnoreCase(KEY_LIVE_HELP)) {
                setModuleName(key, navLiveHelp, data);
                moduleList.add(navLiveHelp);
            }
        }
        // Sorting uses NavigationItem.compareTo, which orders by ascending id. For example,
        // modules arriving as settings (128), vitals (104) and inbox (114) end up as dashboard 98,
        // 104, 114, 128, whatever order the server sent.
        Collections.sort(moduleList);
    }

    /**
     * The key argument is not read. A null title leaves the item's current name, which is null for
     * every item except the dashboard.
     */
    private void setModuleName(String key, NavigationItem navigationItem, Modules modules) {
        String moduleName = modules.getTitle();
        if (moduleName != null) {
            navigationItem.setModuleName(moduleName);
        }
    }

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.navigation_left_drawer_layout, viewGroup, false);
        NavigationViewHolder holder = new NavigationViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder holder, final int i) {
        setupValues(holder, i);

        // The id is stored as the container's tag so that the click listener reads it from the
        // tapped view instead of capturing a position that may change.
        int moduleId = moduleList.get(i).getId();

        holder.container.setTag(moduleId);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setOnNavigationClickListener has been called.
                if (onClick == null || view == null) {
                    return;
                }
                int moduleId = ((Integer) view.getTag()).intValue();
                // When enableModule returns true, the tap only shows the caretaker-mode dialog and
                // the listener is not told.
                if (Utils.enableModule(moduleId, context)) {
                    Utils.showCustomDialog(context, context.getString(R.string.access_denied), context.getString(R.string.you_are_in_caretaker_mode));
                } else {
                    onClick.onNavigationItemclick(moduleId);
                }

            }
        });
    }

    @Override
    public void setupValues(NavigationViewHolder holder, int position) {
        NavigationItem data = moduleList.get(position);
        holder.imgLeft.setImageResource(data.getModuleIcon());
        holder.text.setText(data.getModuleName());
        // Only the row whose id equals currentSelectedItem gets the gray background. Every other
        // row is reset to white, which matters because recycled holders keep the colour from their
        // last binding.
        if (currentSelectedItem == data.getId()) {
            int colorSelected = context.getResources().getColor(R.color.caldroid_lighter_gray);
            holder.container.setBackgroundColor(colorSelected);
        } else {
            int colorWhite = context.getResources().getColor(android.R.color.white);
            holder.container.setBackgroundColor(colorWhite);
        }
        setupCount(holder, position);

    }

    private void checkBuildType(NavigationViewHolder holder, int position) {
        boolean flag = AppSharedPref.getLiveHelpFlag(context);
        if (!flag) {
            hideNavItem(holder, position);
        }
    }

    /**
     * Matches on the displayed name, not the id, so the row is hidden only while the module's
     * title equals "Live Help" ignoring case. The else branch restores visibility for recycled
     * holders.
     */
    private void hideNavItem(NavigationViewHolder holder, int position) {
        String menuName = moduleList.get(position).getModuleName();
        if (menuName.equalsIgnoreCase("Live Help")) {
            holder.parent.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.parent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setupCount(NavigationViewHolder holder, int position) {
        String batchCount = moduleList.get(position).getBatchCount();
        String msg = context.getString(R.string.messages);
        // A badge is shown for any non-empty value other than "0". For example, "5" is shown,
        // while "0", "" and null hide it.
        if (batchCount != null && !batchCount.equals("0") && batchCount.length() != 0) {
            holder.badgeCount.setText(batchCount);
            holder.badgeCount.setVisibility(View.VISIBLE);
        } else {
            holder.badgeCount.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return moduleList.size();
    }


    public void changeCareTakerMode(boolean flag) {

    }

    public void setCommunityCount(String count) {
        setBadge(122, count);
    }

    /**
     * Unlike the community and health-tracker setters, this one also refreshes the list right
     * away.
     */
    public void setMedicCount(String count) {
        setBadge(106, count);
        notifyDataSetChanged();
    }

    public void setHTCount(String count) {
        setBadge(102, count);
    }

    public void setOnNavigationClickListener(INavigationItemClickListener navigationItemClickListener) {
        onClick = navigationItemClickListener;
    }

    /**
     * A null stored badge returns before refresh, so the rows keep their current counts.
     */
    public void updateBadge() {
        Badge badge = AppSharedPref.getModuleBadge(context.getApplicationContext());
        if (badge == null) {
            return;
        }
        // In the doctor app, the dashboard, profile and settings ids take the doctor-specific
        // counts; every other id takes the same count in both apps.
        boolean isDoctorApp = AppSharedPref.isDoctorApp(context);
        if (isDoctorApp) {
            setBadge(98, badge.getDoctordashboardBadge());
        } else {
            setBadge(98, badge.getDashboardBadge());
        }
        setBadge(102, badge.getHealthtrackerdBadge());
        setBadge(104, badge.getVitalsBadge());
        setBadge(106, badge.getMedicationsBadge());
        setBadge(108, badge.getMedicalsummarydBadge());
        setBadge(110, badge.getNutritionBadge());
        setBadge(112, badge.getResourcesBadge());
        setBadge(114, badge.getMessagesBadge());
        setBadge(100, badge.getAlertsBadge());
        setBadge(122, badge.getCommunityBadge());
        setBadge(116, badge.getCalendarBadge());
        setBadge(120, badge.getScrapbookBadge());
        setBadge(124, badge.getLivehelpBadge());

        if (isDoctorApp) {
            setBadge(126, badge.getDoctorprofileBadge());
        } else {
            setBadge(126, badge.getProfileBadge());
        }

        if (isDoctorApp) {
            setBadge(128, badge.getDoctorsettingsBadge());
        } else {
            setBadge(128, badge.getSettingsBadge());
        }
        setBadge(101, badge.getPatientrecordsBadge());
        // Called once after all counts are set, so the list is redrawn a single time.
        refresh();
    }


    /**
     * The helpers below build standalone items with the same fixed ids and icons used in
     * initNavigationModule. Each Modules-based one calls getTitle() on its argument, so it must
     * not be null.
     */
    public NavigationItem getDashboardNavigationItem(String moduleName) {
        return getNavigationItem(98, moduleName, R.drawable.draw_icon_dashboard);
    }

    public NavigationItem getMessageNavigationItem(Modules  modules) {
        return getNavigationItem(114, modules.getTitle(), R.drawable.draw_icon_messages);
    }

    public NavigationItem getCalendarNavigationItem(Modules modules) {
        return getNavigationItem(116, modules.getTitle(), R.drawable.draw_icon_calender);
    }

    public NavigationItem getCommunityNavigationItem(Modules modules) {
        return getNavigationItem(122, modules.getTitle(), R.drawable.draw_icon_community);
    }

    public NavigationItem getResourcesNavigationItem(Modules modules) {
        return getNavigationItem(112, modules.getTitle(), R.drawable.draw_icon_resources);
    }

    public NavigationItem getLiveHelpNavigationItem(Modules modules) {
        return getNavigationItem(124, modules.getTitle(), R.drawable.draw_icon_livehelp);
    }

    public NavigationItem getSettingsNavigationItem(Modules modules) {
        return getNavigationItem(128, modules.getTitle(), R.drawable.draw_icon_settings);
    }

    public NavigationItem getProfileNavigationItem(Modules modules) {
        return getNavigationItem(126, modules.getTitle(), R.drawable.draw_icon_profile);
    }

    public NavigationItem getSupportNavigationItem(Modules  modules) {
        return getNavigationItem(130, modules.getTitle(), R.drawable.draw_icon_support);
    }
}
