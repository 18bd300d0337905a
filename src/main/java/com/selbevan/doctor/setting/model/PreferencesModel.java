package com.selbevan.doctor.setting.model;

/**
 * The provider's preferences: the lowest alert severity shown ("all", "2", "3" or "0" for none)
 * and the unit system ("metric" or "standard").
 */
public class PreferencesModel {

    /**
     * Kept as text because "all" sits among numeric values; parsing it as a number would fail.
     */
    private String severity;
    private String unit;

    public String getSeverity() {
        return severity;
    }

    public String getUnit() {
        return unit;
    }
}
