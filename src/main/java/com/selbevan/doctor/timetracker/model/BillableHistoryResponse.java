package com.selbevan.doctor.timetracker.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The answer to CcmWebService.getHistory: the patient's billable and non-billable minutes by month.
 */
public class BillableHistoryResponse {

    /**
     * The list is read from the JSON key "message" and is null when that key is absent.
     */
    @SerializedName("message")
    private ArrayList<BillableHistoryModel> billableHistoryList;

    public ArrayList<BillableHistoryModel> getBillableHistoryList() {
        return billableHistoryList;
    }
}
