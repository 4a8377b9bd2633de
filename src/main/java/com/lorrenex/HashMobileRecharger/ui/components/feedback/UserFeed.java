/*
 * Holds one feedback report: user-typed text plus device details read from android.os.Build by the
 * five-argument constructor.
 */
package com.lorrenex.HashMobileRecharger.ui.components.feedback;

import android.os.Build;

public class UserFeed {
    public String username;
    public String feedback;
    public String mccmnc;
    public String email;
    public String phone;
    public String brand;
    public String device;
    public String manufacturer;
    public String display;
    public String androidVer;

    /**
     * Leaves every field null, device fields included.
     */
    public UserFeed() {
    }

    /**
     * Argument order differs from field order, and all are Strings, so swapped arguments still
     * compile.
     */
    public UserFeed(String username, String email, String phone, String feedback, String mccmnc) {
        this.username = username;
        this.feedback = feedback;
        this.mccmnc = mccmnc;
        this.email = email;
        this.phone = phone;
        this.brand = Build.BRAND;
        this.device = Build.DEVICE;
        this.manufacturer = Build.MANUFACTURER;
        this.display = Build.DISPLAY;
        // SDK level as text, e.g. 28 gives "28".
        this.androidVer = String.valueOf(Build.VERSION.SDK_INT);
    }
}
