/*
 * String constants naming a shared preferences file and the entry keys used within it.
 */
package com.lorrenex.HashMobileRecharger.consts;

/**Shared Preferences Constants**/
public class AppConfPref {

    public static final String APP_CONFIG = "app_conf";

    public static final String USSDS = "ussds";
    public static final String DEFAULT_USSD = "ussd";
    public static final String NETWORK_NAME = "netwrk";
    public static final String COUNTRY_NAME = "country";
}
