/*
 * Collects dashboard constants, enums for screen, list, graph and filter kinds, and static
 * helpers. getCustomizeColumnsData turns a column-selection model into localized labels, and
 * getFilterName maps such a label back to its FilterType, so both depend on the same string
 * resources. The remaining helpers store an AlertInfo and the selected Accounts as Gson JSON in
 * two private SharedPreferences files and read them back. They also wrap ContextCompat lookups for
 * drawables and colors.
 */
package com.selbevan.doctor.dashboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.selbevan.doctor.dashboard.model.Accounts;
import com.selbevan.doctor.dashboard.model.AlertInfo;
import com.selbevan.doctor.dashboard.model.CustomFilterModel;
import com.selbevan.doctor.dashboard.model.FilterValue;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

public class DashBoardConstants {
    /**
     * Time windows are counted in days, so the hour-based windows become 1, 2 and 3 and one week
     * is 7.
     */
    public static final int TIME_WINDOW_1_WEEK = 7;
    public static final int TIME_WINDOW_30_DAYS = 30;
    public static final int TIME_WINDOW_2_WEEK = 14;
    public static final int TIME_WINDOW_3_WEEK = 21;
    public static final int TIME_WINDOW_24_HOURS = 1;
    public static final int TIME_WINDOW_48_HOURS = 2;
    public static final int TIME_WINDOW_72_HOURS = 3;
    public static final String LOW_LEVEL = "low";
    public static final String MED_LEVEL = "med";
    public static final String HIGH_LEVEL = "High";

    public enum ScreenType {
        MOBILE, TABLET
    }

    public enum ListType {
        PATIENT, DOCTOR
    }

    public enum VitalsGraphType {
        WEIGHT, HEART_RATE, BLOOD_SUGAR, BLOOD_OXYGEN, TEMPERATURE, BLOOD_PRESSURE
    }

    public enum FilterType {
        PATIENT, DOCTOR, AGE, SEX, DISCHARGE, RISK, U_VISIT, MAIL, ALERTS, SELECT_ALL
    }


    public static final String MINE = "mine";
    public static final String ALL = "all";
    public static final String SELECT_DOCTORS = "selectDoctors";


    public static String CCM_DASHBOARD_EVENT = "ccm-event-name";

    /**
     * Compares the label case-insensitively against localized resource strings in a fixed order
     * and returns the first match. Any label that matches none of them falls back to PATIENT, so
     * an unknown label gives the same result as the patient-name label. A null localString throws
     * NullPointerException at the first comparison.
     */
    public static FilterType getFilterName(String localString, Context context) {
        if (localString.equalsIgnoreCase(context.getString(R.string.patient_name_str))) {
            return FilterType.PATIENT;
        } else if (localString.equalsIgnoreCase(context.getString(R.string.provider_name_str))) {
            return FilterType.DOCTOR;
        } else if (localString.equalsIgnoreCase(context.getString(R.string.age))) {
            return FilterType.AGE;
        } else if (localString.equalsIgnoreCase(context.getString(R.string.sex))) {
            return FilterType.SEX;
        } else if (localString.equalsIgnoreCase(context.getString(R.string.discharged))) {
            return FilterType.DISCHARGE;
        } else if (localString.equalsIgnoreCase(context.getString(R.string.risk_level))) {
            return FilterType.RISK;
        } else if (localString.equalsIgnoreCase(context.getString(R.string.calendar))) {
            return FilterType.U_VISIT;
        } else if (localString.equalsIgnoreCase(context.getString(R.string.messages))) {
            return FilterType.MAIL;
        } else if (localString.equalsIgnoreCase(context.getString(R.string.alert_severity))) {
            return FilterType.ALERTS;
        } else if (localString.equalsIgnoreCase(context.getString(R.string.select_all))) {
            return FilterType.SELECT_ALL;
        } else {
            return FilterType.PATIENT;
        }
    }

    /**
     * Adds an entry only for each selected column, in the fixed order patient, provider, age, sex,
     * discharged, risk, calendar, messages, alerts. Every FilterValue therefore carries true, and
     * a model with nothing selected yields an empty list. Each label is one that getFilterName
     * maps back to the matching FilterType; SELECT_ALL is never produced here.
     */
    public static ArrayList<FilterValue> getCustomizeColumnsData(CustomFilterModel customColumnData, Context context) {
        ArrayList<FilterValue> customizeValue = new ArrayList<>();

        if (customColumnData.ispatientNameSelect()) {
            customizeValue.add(new FilterValue(context.getString(R.string.patient_name_str), customColumnData.ispatientNameSelect()));
        }

        if (customColumnData.isDoctorName()) {
            customizeValue.add(new FilterValue(context.getString(R.string.provider_name_str), customColumnData.isDoctorName()));
        }

        if (customColumnData.isAgeSelect()) {
            customizeValue.add(new FilterValue(context.getString(R.string.age), customColumnData.isAgeSelect()));
        }

        if (customColumnData.isSexSelect()) {
            customizeValue.add(new FilterValue(context.getString(R.string.sex), customColumnData.isSexSelect()));
        }

        if (customColumnData.isDischarge()) {
            customizeValue.add(new FilterValue(context.getString(R.string.discharged), customColumnData.isDischarge()));
        }

        if (customColumnData.isReadmitRisk()) {
            customizeValue.add(new FilterValue(context.getString(R.string.risk_level), customColumnData.isReadmitRisk()));
        }

        if (customColumnData.isUpcomingVist()) {
            customizeValue.add(new FilterValue(context.getString(R.string.calendar), customColumnData.isUpcomingVist()));
        }

        if (customColumnData.isMailSelect()) {
            customizeValue.add(new FilterValue(context.getString(R.string.messages), customColumnData.isMailSelect()));
        }

        if (customColumnData.isAlertsSelect()) {
            customizeValue.add(new FilterValue(context.getString(R.string.alert_severity), customColumnData.isAlertsSelect()));
        }

        return customizeValue;
    }

    /**
     * Reads the JSON written by savePrefernceData, so the file name "AlertView" and key
     * "alertInfo" must stay the same in both methods.
     */
    public static AlertInfo getPrefernceData(Context context) {
        SharedPreferences mSharedPreference = context.getSharedPreferences("AlertView", Context.MODE_PRIVATE);
        String json = mSharedPreference.getString("alertInfo", "");
        AlertInfo alertInfoData = new Gson().fromJson(json, AlertInfo.class);
        return alertInfoData;
    }

    public static void savePrefernceData(Context context, AlertInfo alerInfo) {
        SharedPreferences mSharedPreference = context.getSharedPreferences("AlertView", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        String json = new Gson().toJson(alerInfo);
        editor.putString("alertInfo", json);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored here.
        editor.commit();
    }

    public static void saveSelectedAccount(Context context, Accounts accountData) {
        SharedPreferences mSharedPreference = context.getSharedPreferences("Account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        String json = new Gson().toJson(accountData);
        editor.putString("accountData", json);
        editor.commit();
    }

    /**
     * Counterpart of saveSelectedAccount, using the same "Account" file and "accountData" key.
     * Each call parses a new object from the JSON, so changes to it are not stored until
     * saveSelectedAccount is called again.
     */
    public static Accounts getSelectedAccountData(Context context) {
        SharedPreferences mSharedPreference = context.getSharedPreferences("Account", Context.MODE_PRIVATE);
        String json = mSharedPreference.getString("accountData", "");
        return new Gson().fromJson(json, Accounts.class);
    }

    public static Drawable getDrawables(int drawableId, Context context) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * ContextCompat resolves the color resource id to an ARGB int in a way that works across API
     * levels.
     */
    public static int getColor(Context context, int color) {
        return ContextCompat.getColor(context, color);
    }
}
