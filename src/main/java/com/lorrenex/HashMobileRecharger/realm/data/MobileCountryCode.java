/*
 * Realm model for one country: an int primary key set by the caller, a code, a name and a list of
 * its networks, plus a lookup of a network by its code.
 */
package com.lorrenex.HashMobileRecharger.realm.data;

import android.util.Log;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MobileCountryCode extends RealmObject{

    @PrimaryKey
    private int id;

    private String code;
    private String country;

    private RealmList<MobileNetworkCode> networks;

    public MobileCountryCode(){ }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public RealmList<MobileNetworkCode> getNetworks() {
        return networks;
    }

    /**
     * Scans in list order and returns the first network whose code equals mnc as a string, so "1"
     * does not match "01"; returns null if none match.
     */
    public MobileNetworkCode getNetworkWithCode(String mnc){
        Log.d("LOG","mnc: "+mnc);
        for(MobileNetworkCode mobileNetworkCode : networks){
            if(mobileNetworkCode.getCode().equals(mnc)){
                return mobileNetworkCode;
            }
        }
        return null;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }

}
