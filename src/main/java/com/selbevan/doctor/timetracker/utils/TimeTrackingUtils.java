/*
 * Gives each care-activity name a hex color string by pairing the two arrays by index into a
 * static map, which is built on the first lookup and reused afterwards. A name with no color gets
 * the color of "Other".
 */
package com.selbevan.doctor.timetracker.utils;

import java.util.HashMap;

public class TimeTrackingUtils {

    /**
     * Paired by index with activites, so colors[i] belongs to activites[i]; it must have at least
     * as many entries as activites or the map build throws. Both hold 20 now.
     */
    public static final String[] colors = new String[]{"#70BAD5", "#558B2F", "#7C61C3", "#FBC02D", "#5A8CEE", "#B078CC",
            "#CDDC39", "#E57373",
            "#00BFA5", "#FF861E", "#A5A5A5", "#607D8B", "#EF9A9A", "#FF0006", "#539391", "#B2EBF2", "#336699", "#C7A4A8",
            "#33FF00", "#D7BBE5"};

    public static final String[] activites = new String[]{
            "Enrollment",
            "Interview",
            "Care Plan Follow-up",
            "Messaging",
            "Education",
            "Care Plan Creation",
            "Referral Coordination",
            "Inbound Patient Call",
            "Medication Reconciliation",
            "Transition of Care",
            "Other",
            "Other Activities",
            "Care Management",
            "Lab Results Follow-up",
            "Medications",
            "Pre-Visit Preparation",
            "Scheduling",
            "Triage",
            "Video",
            "Care Plan Revision"

    };

    /**
     * Stays null until the first call to getCcmActivityColor, which fills it from the two arrays.
     */
    public static HashMap<String, String> activityColors;


    public static String getCcmActivityColor(String activityName) {


        String color = null;

        if (activityColors == null) {
            activityColors = new HashMap<>();
            for (int i = 0; i < activites.length; i++) {
                activityColors.put(activites[i], colors[i]);
            }
            color = activityColors.get(activityName);
        } else {
            color = activityColors.get(activityName);
        }

        // A name not in the map, or null (HashMap.get(null) finds nothing here), falls back to the
        // "Other" color: "Other" is index 10, so it gets colors[10], "#A5A5A5".
        if (color == null || color == "") {
            color = activityColors.get("Other");
        }

        return color;
    }

    /**
     * Yields "#99" followed by the low 24 bits of the name's hashCode as six uppercase hex digits;
     * a null name throws.
     */
    private static String generateUniqueColor(String activityName) {
        String colorStart = "#99";
        return String.format(colorStart + "%06X", (0xFFFFFF & activityName.hashCode()));
    }
}
