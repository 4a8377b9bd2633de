/*
 * Keeps the app's saved network name, country, default starting code and set of USSD codes, and
 * moves them to and from a private SharedPreferences file. load fills every field from the file
 * and returns the same object for chaining, save writes back the fields that are set, clear
 * empties the file, and dispose drops three of the in-memory values.
 */
package com.lorrenex.HashMobileRecharger;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrenex.HashMobileRecharger.consts.AppConfPref;

import java.util.HashSet;
import java.util.Set;

public class Config {
    String network_name;
    String country;
    String defaultStartingCode;
    Set<String> ussds = new HashSet<>();

    Config() {
    }

    public Config load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AppConfPref.APP_CONFIG, Context.MODE_PRIVATE);
        this.network_name = preferences.getString(AppConfPref.NETWORK_NAME, null);
        this.country = preferences.getString(AppConfPref.COUNTRY_NAME, null);
        this.defaultStartingCode = preferences.getString(AppConfPref.DEFAULT_USSD, null);
        // When no set is stored, this replaces the initial empty set with null, so callers must
        // handle a null ussds after load.
        this.ussds = preferences.getStringSet(AppConfPref.USSDS, null);
        return this;
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppConfPref.APP_CONFIG, Context.MODE_PRIVATE).edit();
        // Only non-null fields are written; a null field leaves whatever the file already holds
        // for that key instead of deleting it.
        if (network_name != null)
            editor.putString(AppConfPref.NETWORK_NAME, network_name);
        if (country != null)
            editor.putString(AppConfPref.COUNTRY_NAME, country);
        if (defaultStartingCode != null)
            editor.putString(AppConfPref.DEFAULT_USSD, defaultStartingCode);
        if (ussds != null)
            editor.putStringSet(AppConfPref.USSDS, ussds);
        editor.apply();
    }

    public void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppConfPref.APP_CONFIG, Context.MODE_PRIVATE).edit();
        // Removes every key in the configuration file, and apply commits the change in the
        // background.
        editor.clear();
        editor.apply();
    }

    /**
     * ussds is left as it is, so the code set survives a dispose.
     */
    public void dispose() {
        network_name = null;
        country = null;
        defaultStartingCode = null;
    }
}
