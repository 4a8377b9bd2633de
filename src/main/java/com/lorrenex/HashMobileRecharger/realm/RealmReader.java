/*
 * Looks up countries, networks and USSD prefixes in a realm opened read-only from a configuration
 * that seeds it from the asset file default.realm. read returns the first country whose code
 * matches, or null; readAll logs the whole tree to the debug log and then closes its instance.
 */
package com.lorrenex.HashMobileRecharger.realm;

import android.content.Context;
import android.util.Log;

import com.lorrenex.HashMobileRecharger.realm.data.MobileCountryCode;
import com.lorrenex.HashMobileRecharger.realm.data.MobileNetworkCode;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

public class RealmReader {

    public static MobileCountryCode read(Context ctx, String mcc){

        //realm initialised
        Realm.init(ctx);

        // Stays null when no country has the given code.
        MobileCountryCode mobileCountryCode = null;

        Log.d("LOG","MCC: "+mcc);

        //get instance of the realm db
        Realm realmObj = Realm.getInstance(new RealmConfiguration.Builder().assetFile("default.realm")
                .readOnly().build());

        //where method is used to return all MobileCountryCode objects
        //whose country code attribute is equal to the mcc argument
        RealmResults<MobileCountryCode> mobileCountryCodeRealmResults =
                realmObj.where(MobileCountryCode.class).equalTo("code",mcc).findAll();

        //get MobileCountryCode object if length is greater than 0
        if(mobileCountryCodeRealmResults.size() > 0){
            // With several matches, only the first in result order is returned. The realm is not
            // closed here because a managed object from a closed realm can no longer be read.
            mobileCountryCode = mobileCountryCodeRealmResults.get(0);
        }


        return mobileCountryCode;
    }

    public static void readAll(Context ctx){

        //realm initialised
        Realm.init(ctx);

        Realm realmObj = Realm.getInstance(new RealmConfiguration.Builder().assetFile("default.realm")
                .readOnly().build());

        RealmResults<MobileCountryCode> mobileCountryCodeRealmResults =
                realmObj.where(MobileCountryCode.class).findAll();


        for(MobileCountryCode mobileCountryCodeObject : mobileCountryCodeRealmResults){

            Log.d("REALM","country: "+mobileCountryCodeObject.getCountry());
            Log.d("REALM","code: "+mobileCountryCodeObject.getCode());

            for(MobileNetworkCode mobileNetworkCodeObject : mobileCountryCodeObject.getNetworks()){

                Log.d("REALM","network: "+mobileNetworkCodeObject.getNetwork());
                Log.d("REALM","code: "+mobileNetworkCodeObject.getCode());

                for(String ussd : mobileNetworkCodeObject.getUssds()){
                    Log.d("REALM","ussd: "+ussd);
                }

            }

        }
        // Closed only after the nested loops, because the lists are read lazily through this open
        // instance.
        realmObj.close();
    }

}
