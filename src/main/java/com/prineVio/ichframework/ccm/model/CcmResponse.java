package com.prineVio.ichframework.ccm.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The answer to CcmWebService.getAllActivites: the month's CCM activities of the patient.
 */
public class CcmResponse {

    /**
     * Read from "message"; null when the answer has no such key.
     */
    @SerializedName("message")
    private ArrayList<CcmModel> ccmDataList;

    public ArrayList<CcmModel> getCcmDataList() {
        return ccmDataList;
    }
}
