package com.prineVio.ichframework.medicalsummary.utils;

import com.prineVio.vitals.model.VitalsDataModel;

import java.util.Comparator;

/**
 * Orders vitals by their names, ignoring case, as the vital lists show them.
 */
public class VitalComparator implements Comparator<VitalsDataModel> {

    @Override
    public int compare(VitalsDataModel first, VitalsDataModel second) {
        // String.valueOf turns a null name into "null", so the comparison never throws and such a
        // vital sorts as that text.
        return String.valueOf(first.getName()).compareToIgnoreCase(String.valueOf(second.getName()));
    }
}
