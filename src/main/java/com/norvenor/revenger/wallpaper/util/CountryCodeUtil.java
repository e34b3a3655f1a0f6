/*
 * Picks a country code for the user from telephony data, falling back to the default locale.
 */
package com.norvenor.revenger.wallpaper.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryCodeUtil {

    /**
     * Lower-case country code: the SIM's, else the network's (not on CDMA, where it is unreliable),
     * else the default locale's. Never null, but may be empty.
     */
    public static String getUserCountry(Context context) {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country) && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    country = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            // Any telephony failure, such as a missing permission, falls through to the locale.
            country = null;
        }
        if (TextUtils.isEmpty(country)) {
            // The locale's country may itself be empty, for a language-only locale, which is how
            // the result can be "".
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the case mapping fixed, so "TR" becomes "tr" whatever the default locale
        // is.
        return country.toLowerCase(Locale.US);
    }
}
