package com.selbevan.doctor.dashboard.model;

import com.selbevan.doctor.alerts.fragments.PreferencesDialogFragment;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's alert-view preferences: whose patients the dashboard and alerts show ("all",
 * "mine" or "selectDoctors" with the chosen providers), the time window in days, and the
 * accounts. The tab type and header title are worked out on the device.
 */
public class AlertInfo implements Serializable {

    private String patients;
    private String timeWindow;
    private ArrayList<Doctors> doctors;
    private ArrayList<Accounts> accounts;
    /**
     * Stored as the raw comma-separated text, and only the getter turns it into a JSON array.
     */
    private String selectedAccountsId;
    private String timeWindowHeaderTitle;
    private PreferencesDialogFragment.TabsType mTabsType;

    public String getPatients() {
        return patients;
    }

    public void setPatients(String patients) {
        this.patients = patients;
    }

    /** The window in days, as text ("1", "7", "30", ...). */
    public String getTimeWindow() {
        return timeWindow;
    }

    public void setTimeWindow(String timeWindow) {
        this.timeWindow = timeWindow;
    }

    public ArrayList<Doctors> getDoctors() {
        return doctors;
    }

    public ArrayList<Accounts> getAccounts() {
        return accounts;
    }

    /** The ids of the selected accounts, comma separated. */
    /** The chosen accounts' ids (kept as a comma-separated list), or null when none were saved. */
    public JSONArray getSelectedAccountsId() {
        // Nothing saved gives null, not an empty array, so callers can tell the two apart.
        if (selectedAccountsId == null)
            return null;
        JSONArray ids = new JSONArray();
        // Empty pieces are skipped and spaces are kept: "a,,b," gives ["a","b"], but "a, b" gives
        // ["a"," b"].
        for (String id : selectedAccountsId.split(","))
            if (!id.isEmpty())
                ids.put(id);
        return ids;
    }

    public void setSelectedAccountsId(String selectedAccountsId) {
        this.selectedAccountsId = selectedAccountsId;
    }

    public String getTimeWindowHeaderTitle() {
        return timeWindowHeaderTitle;
    }

    public void setTimeWindowHeaderTitle(String timeWindowHeaderTitle) {
        this.timeWindowHeaderTitle = timeWindowHeaderTitle;
    }

    public PreferencesDialogFragment.TabsType getmTabsType() {
        return mTabsType;
    }

    public void setmTabsType(PreferencesDialogFragment.TabsType mTabsType) {
        this.mTabsType = mTabsType;
    }
}
