package com.prineVio.ichframework.planofcare.listener;

import com.prineVio.ichframework.planofcare.model.PocFilterModel;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * Told the filter submitted from the filter popup: the choices, and the values to send by key
 * ("priority", "status", "createdBy", "assignedTo", "relatedPatient"). A cleared plan of care
 * filter comes as a null model.
 */
public interface IFilterSubmitListener {
    /**
     * The map can be passed to PocFilterModel.setFilterMap, which turns each array entry into one
     * "key[]=value" pair.
     */
    void filterButtonSubmitOnClick(PocFilterModel pocFilterModel, HashMap<String, JSONArray> filteredMap);
}
