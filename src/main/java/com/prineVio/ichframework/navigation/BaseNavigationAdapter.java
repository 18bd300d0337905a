package com.prineVio.ichframework.navigation;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base drawer adapter: item ids are the TAG_* constants and drive selection highlighting and badge
 * updates.
 */
public abstract class BaseNavigationAdapter extends RecyclerView.Adapter<NavigationViewHolder> {

    public static final int TAG_PATIENT = 132;
    /**
     * Constant Constant identifier for the Home
     */
    public static final int TAG_DASHBOARD = 98;
    /**
     * Constant identifier for the Task manager module
     */
    public static final int TAG_TASKMANAGER = 99;

    /**
     * Constant identifier for the Alert module
     */
    public static final int TAG_ALERT = 100;
    /**
     * Constant identifier for the Patient Management module
     */
    public static final int TAG_PATIENT_MANAGEMENT = 101;
    /**
     * Constant identifier for the Health Tracker module
     */
    public static final int TAG_HEALTH_TRACKER = 102;
    /**
     * Constant identifier for the Vital module
     */
    public static final int TAG_VITAL = 104;
    /**
     * Constant identifier for the My Medication module
     */
    public static final int TAG_MY_MEDICATION = 106;
    /**
     * Constant identifier for the Medical Dairy module
     */
    public static final int TAG_MEDICAL_DIARY = 108;
    /**
     * Constant identifier for the Nutrition module
     */
    public static final int TAG_NUTRITION = 110;
    /**
     * Constant identifier for the Resources module
     */
    public static final int TAG_RESOURCES = 112;
    /**
     * Constant identifier for the Inbox module
     */
    public static final int TAG_MY_INBOX = 114;

    public static final int TAG_CALENDAR = 116;

    /**
     * Constant identifier for the care plan module
     */
    public static final int TAG_CARE_PLAN = 118;

    /**
     * Constant identifier for the scrapbook module
     */
    public static final int TAG_MY_SCRAPBOOK = 120;
    /**
     * Constant identifier for the Live help module
     */
    public static final int TAG_LIVE_HELP = 124;

    /**
     * Constant identifier for the my profile module
     */
    public static final int TAG_MY_PROFILE = 126;
    /**
     * Constant identifier for the report module
     */
    public static final int TAG_REPORT = 127;
    /**
     * Constant identifier for the Settings module
     */
    public static final int TAG_SETTINGS = 128;

    /**
     * Constant identifier for the Support module
     */
    public static final int TAG_SUPPORT = 130;

    /**
     * Constant identifier for the my community module
     */
    public static final int TAG_MY_COMMUNITY = 122;


    public static final int TAG_VIDEO_LOBBY = 144;

    /*Graph related*/
    public static final int TAG_GRAPH = 150;
    public static final String MODULE_LAUNCH_ACTION = "MODULE_LAUNCH_ACTION";
    public static final String NAVIGATION_MODULE_UPDATER_ACTION = "NAVIGATION_MODULE_UPDATER_ACTION";
    public static String DASHBOARD_NAVIGATION_GRAPH_ACTION
            = "DASHBOARD_NAVIGATION_GRAPH_ACTION";
    public static final int TAG_GUIDED_SESSION = 151;
    /**
     * Outside the contiguous range of the other ids; used only as an id, so only uniqueness
     * matters.
     */
    public static final int TAG_PLAN_OF_CARE = 1180;
    protected static final String TAG = "BaseNavigationAdapter";
    /**
     * Dashboard is highlighted until makeSelection is called.
     */
    public int currentSelectedItem = TAG_DASHBOARD;
    protected Context context;
    /**
     * Badge counts are kept as strings; see setupCount for which values hide the badge.
     */
    protected HashMap<Integer, String> batchCount = new HashMap<Integer, String>();
    protected INavigationItemClickListener onClick = null;
    // AdapterView modules
    protected ArrayList<NavigationItem> moduleList = new ArrayList<NavigationItem>();

    /**
     * Method sets the set the navigation items.
     *
     * @param navigationItems navigation items to show
     */
    protected void setNavigationItems(ArrayList<NavigationItem> navigationItems) {
        // The clear affects the old list object, which is then replaced by the caller's list; the
        // adapter keeps a reference, not a copy.
        if (moduleList == null) {
            moduleList = new ArrayList<NavigationItem>();
        } else {
            moduleList.clear();
        }
        this.moduleList = navigationItems;
    }

    /**
     * @param holder
     * @param position
     */
    public void setupValues(NavigationViewHolder holder, int position) {
        NavigationItem item = moduleList.get(position);
        holder.imgLeft.setImageResource(item.getModuleIcon());
        holder.text.setText(item.getModuleName());

        // Only the item whose id equals currentSelectedItem gets the grey background; rows are
        // recycled, so every other row must be reset to white.
        if (currentSelectedItem == item.getId()) {
            int colorResId = context.getResources()
                    .getColor(R.color.caldroid_lighter_gray);
            holder.container.setBackgroundColor(colorResId);
        } else {
            holder.container.setBackgroundColor(context.getResources()
                    .getColor(android.R.color.white));
        }
        setupCount(holder, position);
    }

    /**
     * Method display the batch count of the modules.
     *
     * @param holder   Requires holder object to setup view.
     * @param position The position of the item within the adapter's
     *                 data set
     */
    public void setupCount(NavigationViewHolder holder, int position) {
        NavigationItem item = moduleList.get(position);
        String countStr = item.getBatchCount();
        // Null, empty and "0" all hide the badge; any other text, including "00" or negative
        // values, is shown verbatim.
        if (countStr == null || countStr.equals("0") || countStr.length() == 0) {
            holder.badgeCount.setVisibility(View.GONE);
        } else {
            holder.badgeCount.setText(countStr);
            holder.badgeCount.setVisibility(View.VISIBLE);
        }
    }

    public void setInboxCount(String count) {
        setBadge(BaseNavigationAdapter.TAG_MY_INBOX, count);
    }

    public void setLiveHelpCount(String count) {
        setBadge(BaseNavigationAdapter.TAG_LIVE_HELP, count);
    }

    /**
     * Updates every item with a matching id but does not notify the adapter; call refresh() to
     * redraw.
     */
    protected void setBadge(int id, String pendingBatchCount) {
        for (NavigationItem item : moduleList) {
            if (item.getId() == id) {
                item.setBatchCount(pendingBatchCount);
            }
        }
    }

    /**
     * Method sets the set the current selection in the application.
     *
     * @param currrentSelectedItem
     */
    public void makeSelection(int currrentSelectedItem) {
        // Redraws the whole list so the old highlight is cleared as well as the new one set.
        this.currentSelectedItem = currrentSelectedItem;
        notifyDataSetChanged();
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    public interface INavigationItemClickListener {
        public void onNavigationItemclick(int id);
    }

    public NavigationItem getNavigationItem(int id, String moduleTitle,
                                            int moduleIconResId) {
        return new NavigationItem(id, moduleTitle, moduleIconResId);
    }

}
