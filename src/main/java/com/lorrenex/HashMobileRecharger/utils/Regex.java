/*
 * Tests whether a string consists solely of digits in certain lengths, logging calls without
 * exposing the data.
 */
package com.lorrenex.HashMobileRecharger.utils;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regex {
    private static final String LOG_TAG = "Regex_Log";

    private static final String PATTERN_13_DIGITS = "\\d{13}";
    private static final String PATTERN_14_DIGITS = "\\d{14}";
    private static final String PATTERN_15_DIGITS = "\\d{15}";
    private static final String PATTERN_16_DIGITS = "\\d{16}";
    private static final String PATTERN_19_DIGITS = "\\d{19}";

    /**
     * Accepted lengths are 13, 14, 15, 16 and 19 digits; 17 or 18 digits match none.
     */
    private static final String[] re = new String[]{
            PATTERN_13_DIGITS,
            PATTERN_14_DIGITS,
            PATTERN_15_DIGITS,
            PATTERN_16_DIGITS,
            PATTERN_19_DIGITS
    };

    public static boolean matchAllPatterns(String data) {
        // The scanned number is not logged, it may be a recharge code
        Log.d(LOG_TAG, "data: <redacted>");
        Pattern pattern;
        Matcher matcher;
        for (String aRe : re) {
            pattern = Pattern.compile(aRe);
            // A null data throws NullPointerException here.
            matcher = pattern.matcher(data);
            // matches() needs the whole string, so "1234567890123" passes but a 12-digit string or
            // one with a space fails.
            if (matcher.matches()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches the caller's regex against the entire string; the log line is written only on
     * success.
     */
    public static boolean match(String regex, String data) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(data);
        if (matcher.matches()) {
            Log.d(LOG_TAG, "data: <redacted>");
            return true;
        }

        return false;
    }
}
