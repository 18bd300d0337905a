package com.prineVio.ichframework.Utills;

import android.content.Context;

import com.prineVio.ichframework.db.AppSharedPref;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Vital readings as the user reads them: under the "standard" unit setting, kg values are shown
 * in pounds and C values in Fahrenheit; other units are shown unchanged.
 */
public final class VitalsUtils {

    private VitalsUtils() {
    }

    /**
     * The reading with its unit, e.g. "70 kg" as "154.3 lbs" under "standard". A value that is
     * not a number is shown as it is.
     */
    public static String getVitalConvertedValueWithUnit(Context context, String vital, String value, String unit) {
        double number;
        try {
            // A non-numeric reading such as "120/80" is returned untouched with its unit.
            number = Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return value + " " + unit;
        }
        // Only kg and C change, whatever their case, and only under "standard".
        if (AppSharedPref.getUnitMeasurement(context).equalsIgnoreCase("standard")) {
            if ("kg".equalsIgnoreCase(unit)) {
                number = Utils.convertToLb(number);
                unit = "lbs";
            } else if ("C".equalsIgnoreCase(unit)) {
                number = Utils.convertCelicusToFahrenheit(number);
                unit = "F";
            }
        }
        // Locale.US always gives a decimal point and comma grouping: 1234.56 prints "1,234.6", and
        // 154.3234 prints "154.3".
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(1);
        return format.format(number) + " " + unit;
    }
}
