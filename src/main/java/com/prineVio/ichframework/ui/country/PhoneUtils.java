package com.prineVio.ichframework.ui.country;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Phone helpers of the country pickers.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * The region the phone is in, as "US": the network's country, else the SIM's, else the
     * device's locale.
     */
    public static String getCountryRegionFromPhone(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String region = telephony == null ? null : telephony.getNetworkCountryIso();
        if ((region == null || region.isEmpty()) && telephony != null) {
            region = telephony.getSimCountryIso();
        }
        if (region == null || region.isEmpty()) {
            region = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing the same whatever the device locale. The result is ""
        // when the network, the SIM and the locale give no country.
        return region.toUpperCase(Locale.US);
    }
}
