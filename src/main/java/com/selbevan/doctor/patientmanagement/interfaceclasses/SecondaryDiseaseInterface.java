/*
 * Supplies the disease dialog's current comma-separated picks and receives its saved picks as an
 * array and a string.
 */
package com.selbevan.doctor.patientmanagement.interfaceclasses;

import org.json.JSONArray;

public interface SecondaryDiseaseInterface {
    public String getSecondaryDiseaseTextValue();
    public void getDiseaseJSONArray(JSONArray error);
    public void getDiseaseString(String errorString);
}
