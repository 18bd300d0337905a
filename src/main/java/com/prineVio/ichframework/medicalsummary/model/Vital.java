package com.prineVio.ichframework.medicalsummary.model;

/**
 * Gson model of one vital of a patient as the record's vitals answer sends it: its key
 * ("BloodPressure", "Weight", ...), name, icon and the date of its latest reading (null when
 * never recorded).
 */
public class Vital {

    /**
     * The field names are the JSON keys; renaming a field breaks parsing. rawDate is null when the
     * vital has no reading.
     */
    private String vital;
    private String name;
    private String imageUrl;
    private String rawDate;

    public String getVital() {
        return vital;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRawDate() {
        return rawDate;
    }
}
