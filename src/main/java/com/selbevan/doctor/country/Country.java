package com.selbevan.doctor.country;

import android.content.Context;

import java.util.Locale;

/**
 * One country of the asset countries.dat, whose lines read "name;region;dialling code;priority"
 * (priority 0 marks the main country of a code that several countries share, as 1 for the US).
 */
public class Country {

    private final String name;
    private final String region;
    private final int countryCode;
    private final int priority;
    private final int num;
    private final int resId;

    /**
     * @param num the line's index in the asset, which is the country's place in the list
     */
    public Country(Context context, String line, int num) {
        // Each line needs at least three fields with a numeric code, or this throws.
        String[] fields = line.split(";");
        this.name = fields[0];
        this.region = fields[1];
        this.countryCode = Integer.parseInt(fields[2]);
        // With no fourth field the priority is 0, which makes it the main country of its code.
        this.priority = fields.length > 3 ? Integer.parseInt(fields[3]) : 0;
        this.num = num;
        // The flag drawable of the region, when the app has one (flag_us, ...); 0 shows none.
        this.resId = context.getResources().getIdentifier("flag_" + region.toLowerCase(Locale.US), "drawable",
                context.getPackageName());
    }

    public String getName() {
        return name;
    }

    public int getCountryCode() {
        return countryCode;
    }

    /** The dialling code as typed before a number, as "+1". */
    public String getCountryCodeStr() {
        return "+" + countryCode;
    }

    public int getPriority() {
        return priority;
    }

    public int getNum() {
        return num;
    }

    public int getResId() {
        return resId;
    }
}
