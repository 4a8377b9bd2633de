/*
 * Reads which SIM cards are active, with their network codes and carrier names. It uses
 * SubscriptionManager on API 22 (Lollipop MR1) and later, and the TelephonyInfo helper on older
 * releases. One lazily created instance holds the context for these queries. Two static maps,
 * always built together, chain a combined MCC+MNC string to an operator label and that label to a
 * USSD prefix, so each getMncMcc entry can be looked up in both in turn. The maps are built on
 * first access, and after releaseMaps the getters rebuild them.
 */
package com.lorrenex.HashMobileRecharger.Telephony;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Telephony {

    /**
     * Shared instance that holds the context and activity from the first getInstance call.
     */
    private static Telephony telephony;
    private Context context;
    private Activity activity;
    private static Map<String, String> MCC_MNC_MAP;
    private static Map<String, String> USSD_CODES_MAP;

    private Telephony(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Later calls ignore their arguments and return the existing instance until release clears it.
     */
    public static Telephony getInstance(final Context context, final Activity activity) {
        if (telephony == null) {
            telephony = new Telephony(context, activity);
        }
        return telephony;
    }

    /**
     * Clears only the static reference, so callers holding the old instance keep its context,
     * while the next getInstance builds a new one.
     */
    public void release() {
        telephony = null;
    }

    public static void releaseMaps() {
        MCC_MNC_MAP.clear();
        USSD_CODES_MAP.clear();
        MCC_MNC_MAP = null;
        USSD_CODES_MAP = null;
    }

    /**
     * A null map makes initHashMaps replace both maps, not just the requested one.
     */
    public static Map<String, String> getMCC_MNC_MAP() {
        if (MCC_MNC_MAP == null)
            initHashMaps();
        return MCC_MNC_MAP;
    }

    public static Map<String, String> getUSSD_CODES_MAP() {
        if (USSD_CODES_MAP == null)
            initHashMaps();
        return USSD_CODES_MAP;
    }

    /**
     * The USSD map's keys must match the MCC map's values exactly. For example, "60202" gives
     * "Vodafone EG", which gives "*858*".
     */
    public static void initHashMaps() {
        MCC_MNC_MAP = new HashMap<>();
        USSD_CODES_MAP = new HashMap<>();

        MCC_MNC_MAP.put("60201", "Orange EG");
        MCC_MNC_MAP.put("60202", "Vodafone EG");
        MCC_MNC_MAP.put("60203", "Etisalat EG");
        MCC_MNC_MAP.put("60204", "WE EG");

        USSD_CODES_MAP.put("Orange EG", "#102*");
        USSD_CODES_MAP.put("Vodafone EG", "*858*");
        USSD_CODES_MAP.put("Etisalat EG", "*556*");
        USSD_CODES_MAP.put("WE EG", "*555*");
    }

    public ArrayList<String> getMncMcc() {
        ArrayList<String> result = new ArrayList<>();

        // SubscriptionManager and its per-slot lookup exist only from API 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Only slots 0 and 1 are queried, and an empty or inactive slot returns null.
            final SubscriptionInfo subInfoSlot0 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
            final SubscriptionInfo subInfoSlot1 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);
            String mncmccSIM1 = null;
            String mncmccSIM2 = null;

            // MCC followed by the MNC, with a leading zero below 10, matching the MCC_MNC_MAP keys
            if (subInfoSlot0 != null)
                mncmccSIM1 = String.valueOf(subInfoSlot0.getMcc()) + (subInfoSlot0.getMnc() < 10 ? "0" : "") + String.valueOf(subInfoSlot0.getMnc());
            if (subInfoSlot1 != null)
                mncmccSIM2 = String.valueOf(subInfoSlot1.getMcc()) + (subInfoSlot1.getMnc() < 10 ? "0" : "") + String.valueOf(subInfoSlot1.getMnc());

            // Entries come in slot order with empty slots skipped, so if only slot 1 is active its
            // code is at index 0.
            if (mncmccSIM1 != null)
                result.add(mncmccSIM1);
            if (mncmccSIM2 != null)
                result.add(mncmccSIM2);

        } else {
            // On older releases the codes come from TelephonyInfo, and null values are left out of
            // the result.
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
            String mncmccSIM1 = telephonyInfo.getMncmccSIM1();
            String mncmccSIM2 = telephonyInfo.getMncmccSIM2();

            if (mncmccSIM1 != null) result.add(mncmccSIM1);
            if (mncmccSIM2 != null) result.add(mncmccSIM2);
        }

        return result;
    }

    /**
     * Carrier names keep their case on API 22 and later but are lower-cased on older releases, so
     * callers should compare them without case.
     */
    public ArrayList<String> getOperatorName() {
        ArrayList<String> result = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            final SubscriptionInfo subInfoSlot0 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
            final SubscriptionInfo subInfoSlot1 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);

            if (subInfoSlot0 != null)
                result.add(subInfoSlot0.getCarrierName().toString());
            if (subInfoSlot1 != null)
                result.add(subInfoSlot1.getCarrierName().toString());

        } else {
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
            String operatorSIM1 = telephonyInfo.getOperatorSIM1();
            String operatorSIM2 = telephonyInfo.getOperatorSIM2();

            if (operatorSIM1 != null) result.add(operatorSIM1.toLowerCase());
            if (operatorSIM2 != null) result.add(operatorSIM2.toLowerCase());
        }

        return result;
    }

    /**
     * True when either of the first two slots reports an active subscription, or, on older
     * releases, when either SIM has an IMSI.
     */
    public boolean isSimAvailable() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            final SubscriptionInfo subInfoSlot0 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
            final SubscriptionInfo subInfoSlot1 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);

            return (subInfoSlot0 != null || subInfoSlot1 != null);

        } else {
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
            String imsiSIM1 = telephonyInfo.getImsiSIM1();
            String imsiSIM2 = telephonyInfo.getImsiSIM2();

            return (imsiSIM1 != null || imsiSIM2 != null);
        }
    }
}
