package com.lorrenex.HashMobileRecharger.Telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM details on phones before API 22, which have no SubscriptionManager. SIM 2 comes from the
 * slot-index forms of the getters, where the phone has them; a missing or empty value is null.
 */
public class TelephonyInfo {

    private TelephonyManager manager;

    private TelephonyInfo(TelephonyManager manager) {
        this.manager = manager;
    }

    public static TelephonyInfo getInstance(Context context) {
        return new TelephonyInfo((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    public String getMncmccSIM1() {
        return orNull(manager.getSimOperator());
    }

    public String getMncmccSIM2() {
        return slot2("getSimOperator");
    }

    public String getOperatorSIM1() {
        return orNull(manager.getSimOperatorName());
    }

    public String getOperatorSIM2() {
        return slot2("getSimOperatorName");
    }

    public String getImsiSIM1() {
        return orNull(manager.getSubscriberId());
    }

    public String getImsiSIM2() {
        return slot2("getSubscriberId");
    }

    private String slot2(String getter) {
        try {
            // Slot index 1 is the second SIM. Any failure, such as a missing method or a refused
            // call, gives null.
            Object value = manager.getClass().getMethod(getter, int.class).invoke(manager, 1);
            // The result is read through toString because the reflected method's return type is
            // not known here.
            return value == null ? null : orNull(value.toString());
        } catch (Exception e) {
            return null;
        }
    }

    private static String orNull(String value) {
        // Null and empty both become null, so callers test a single case.
        return value == null || value.isEmpty() ? null : value;
    }
}
