/*
 * Stand-in for Google Mobile Ads' initialisation (the ad service is not rebuilt here); it contacts nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
