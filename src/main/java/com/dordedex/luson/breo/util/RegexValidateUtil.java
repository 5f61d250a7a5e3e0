/*
 * Checks phone numbers against a precompiled pattern.
 */
package com.dordedex.luson.breo.util;

import java.util.regex.Pattern;

/**
 * Input checks made before asking for an SMS code.
 */
public class RegexValidateUtil {

    /**
     * The country code is chosen apart from the number, so any 6 to 15 digits are accepted.
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("\\d{6,15}");

    public static boolean checkMobileNumber(String number) {
        // matches() needs the whole string to fit, so "+8612345678" or a number with spaces fails.
        return number != null && MOBILE_NUMBER.matcher(number).matches();
    }
}
