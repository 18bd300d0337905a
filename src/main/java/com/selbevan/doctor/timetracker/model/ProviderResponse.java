package com.selbevan.doctor.timetracker.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The answer to CcmWebService.getproviderListLookup: the providers who may log CCM minutes.
 */
public class ProviderResponse {

    /**
     * Read from the key "message"; if the key is missing, the list is null, not empty.
     */
    @SerializedName("message")
    private ArrayList<ProviderModel> providerList;

    public ArrayList<ProviderModel> getProviderList() {
        return providerList;
    }
}
