/*
 * Realm model for one network: its code, its name and its list of USSD strings; the setters return
 * this so calls can be chained.
 */
package com.lorrenex.HashMobileRecharger.realm.data;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Has no primary key; RealmCreator stores each network by appending it to a country's networks
 * list.
 */
public class MobileNetworkCode extends RealmObject{

    private String code;
    private String network;
    private RealmList<String> ussds;

    public MobileNetworkCode() { }

    public MobileNetworkCode setNetwork(String network) {
        this.network = network;
        return this;
    }

    public MobileNetworkCode setCode(String code) {
        this.code = code;
        return this;
    }

    public MobileNetworkCode setUssds(RealmList<String> ussds) {
        this.ussds = ussds;
        return this;
    }

    public String getNetwork() {
        return network;
    }

    public String getCode() {
        return code;
    }

    public RealmList<String> getUssds() {
        return ussds;
    }

}
