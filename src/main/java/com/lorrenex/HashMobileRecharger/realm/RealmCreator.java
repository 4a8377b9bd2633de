/*
 * Fills the default Realm database with a fixed table of countries, their networks and USSD
 * prefixes, held as an embedded JSON string. createRealmJson parses the string, opens the default
 * realm and walks the countries inside one transaction. getNetworks walks each country's networks.
 * getUssds gathers each network's USSD strings and appends the finished network to its country's
 * list. The methods share no fields: the country object is passed down as an argument and all
 * writes go through the one open transaction.
 */
package com.lorrenex.HashMobileRecharger.realm;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lorrenex.HashMobileRecharger.realm.data.MobileCountryCode;
import com.lorrenex.HashMobileRecharger.realm.data.MobileNetworkCode;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmCreator {

    /**
     * Ids are numbered from 0 on every call, so the default realm must not already hold
     * MobileCountryCode rows with those ids, or createObject fails on the duplicate key.
     */
    public static void createRealmJson(Context ctx){

        // Shape: country name -> {code, networks: network name -> {code, ussds: index -> USSD
        // prefix}}, with every code a JSON string, which the casts below rely on. For example,
        // Zambia has code "645" and its MTN entry has code "02" and one USSD "*113*". Morocco's
        // keys "Inwi" and "Inwi " differ by a trailing space, so they become two networks with
        // codes 02 and 05.
        String json =
                "{" +
                    "\"Nigeria\":" +
                    "{\"code\":\"621\",\"networks\":"+
                            "{\"9Mobile\":{\"code\":\"60\",\"ussds\":"+
                                    "{\"0\":\"*222*\"}" +
                            "}," +
                            "\"Airtel\":{\"code\":\"20\",\"ussds\":"+
                                    "{\"0\":\"*126*\"}}," +
                            "\"Glo\":{\"code\":\"50\",\"ussds\":"+
                                    "{\"0\":\"#123*\"}}," +
                            "\"MTN\":{\"code\":\"30\",\"ussds\":"+
                                    "{\"0\":\"*555*1*\"}" +
                            "}" +
                        "}}," +

                    "\"Mozambique\":{\"code\":\"643\",\"networks\":"+
                            "{\"mCel\":{\"code\":\"01\",\"ussds\":"+
                                        "{\"0\":\"*133*\"}}," +
                            "\"Movitel\":{\"code\":\"03\",\"ussds\":"+
                                        "{\"0\":\"*130*\"}}," +
                            "\"Vodacom\":{\"code\":\"04\",\"ussds\":"+
                                    "{\"0\":\"*100*01*\"}" +
                            "}" +
                        "}}," +

                    "\"Egypt\":{\"code\":\"602\",\"networks\":"+
                                "{\"Etisalat\":{\"code\":\"03\",\"ussds\":"+
                                        "{\"0\":\"*556*\"}}," +
                                "\"Vodafone\":{\"code\":\"02\",\"ussds\":"+
                                        "{\"0\":\"*858*\"}}," +
                                "\"Orange\":{\"code\":\"01\",\"ussds\":"+
                                        "{\"0\":\"#102*\"}}," +
                                "\"WE\":{\"code\":\"04\",\"ussds\":"+
                                        "{\"0\":\"*555*\"}"+
                                "}" +
                            "}}," +

                    "\"France\":{\"code\":\"208\",\"networks\":"+
                                "{\"LycaMobile\":{\"code\":\"25\",\"ussds\":"+
                                        "{\"0\":\"*131*\"}"+
                                "}" +
                            "}}," +

                    "\"Iraq\":{\"code\":\"418\",\"networks\":"+
                                "{\"Korek\":{\"code\":\"40\",\"ussds\":"+
                                        "{\"0\":\"*221*\"}"+
                                "}" +
                            "}}," +

                    "\"KSA\":{\"code\":\"420\",\"networks\":"+
                                "{\"STC\":{\"code\":\"01\",\"ussds\":"+
                                        "{\"0\":\"*155*\"}"+
                                "}" +
                            "}}," +

                    "\"Morocco\":{\"code\":\"604\",\"networks\":"+
                                "{\"Maroc Telecom\":{\"code\":\"01\",\"ussds\":"+
                                        "{\"0\":\"*555*\"}}," +
                                "\"Inwi\":{\"code\":\"02\",\"ussds\":"+
                                        "{\"0\":\"*120*20*\"}}," +
                                "\"Inwi \":{\"code\":\"05\",\"ussds\":"+
                                        "{\"0\":\"*120*20*\"}"+
                                "}" +
                            "}}," +

                    "\"UAE\":{\"code\":\"424\",\"networks\":"+
                                "{\"Etisalat\":{\"code\":\"02\",\"ussds\":"+
                                        "{\"0\":\"*120*\"}}," +
                                "\"Du\":{\"code\":\"03\",\"ussds\":"+
                                        "{\"0\":\"*135*\"}"+
                                "}" +
                            "}}," +

                    "\"Zambia\":{\"code\":\"645\",\"networks\":"+
                                "{\"Airtel\":{\"code\":\"01\",\"ussds\":"+
                                        "{\"0\":\"*113*\"}}," +
                                "\"MTN\":{\"code\":\"02\",\"ussds\":"+
                                        "{\"0\":\"*113*\"}"+
                                "}" +
                            "}}" +
                    "}";


        try{
            JSONObject jsonObject = new JSONObject(json);

            // Realm must be initialised with a context before getDefaultInstance can be called.
            Realm.init(ctx);

            Realm realm = Realm.getDefaultInstance();

            // Every country and network is written in this one transaction; createObject needs an
            // open one.
            realm.beginTransaction();

            Iterator<String> countriesIterator = jsonObject.keys();

            // Countries get ids 0, 1, 2… in the order keys() yields them, so the nine countries
            // here take ids 0 to 8.
            int keyCount = 0;

            while(countriesIterator.hasNext()){

                String countryKey =  countriesIterator.next();

                // A code that is not a JSON string would make this cast throw ClassCastException,
                // which the catch below does not handle.
                String mcc = (String) jsonObject.getJSONObject(countryKey).get("code");

                Log.d("REALM", countryKey);
                Log.d("REALM", "code:"+mcc);

                // The id is given at creation because a primary key cannot be changed later; the
                // networks list starts empty and getNetworks fills it.
                MobileCountryCode mobileCountryCode = realm.createObject(MobileCountryCode.class,keyCount++);
                mobileCountryCode.setCode(mcc);
                mobileCountryCode.setCountry(countryKey);

                JSONObject networks = (JSONObject)jsonObject.getJSONObject(countryKey).get("networks");
                getNetworks(networks,mobileCountryCode);

            }

            realm.commitTransaction();

            realm.close();

        }catch (JSONException e){
            // Only JSON errors are caught; the user sees a long toast and the stack trace is
            // printed.
            Toast.makeText(ctx,"failed to get json object",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Builds one MobileNetworkCode per key of the networks object and passes it, with its country,
     * to getUssds, which stores it. A missing code or ussds entry throws JSONException up to
     * createRealmJson.
     */
    private static void getNetworks(JSONObject networksObject,MobileCountryCode mobileCountryCodeObject) throws JSONException {

        //list of networks for particular country
        Iterator<String> networksIterator = networksObject.keys();

        while(networksIterator.hasNext()){
            //get network name
            String networkKey = networksIterator.next();

            //get mnc for particular network
            String mnc = (String) networksObject.getJSONObject(networkKey).get("code");

            Log.d("REALM", "network:"+networkKey);
            Log.d("REALM", "code:"+mnc);

            // Created outside the realm; it is stored only once getUssds adds it to the country's
            // managed list.
            MobileNetworkCode mobileNetworkCode = new MobileNetworkCode();
            mobileNetworkCode.setCode(mnc);
            mobileNetworkCode.setNetwork(networkKey);

            JSONObject ussdsObject = (JSONObject)networksObject.getJSONObject(networkKey).get("ussds");
            getUssds(ussdsObject,mobileCountryCodeObject,mobileNetworkCode);

        }
    }

    /**
     * Reads every value of the ussds object in key order, so {"0":"*126*"} gives the one-item list
     * ["*126*"]. It then attaches the list to the network and the network to the country.
     */
    private static void getUssds(JSONObject ussdsObject,MobileCountryCode mobileCountryCodeObject,MobileNetworkCode mobileNetworkCodeObject) throws JSONException {

        //get list of ussds for particular network
        Iterator<String> ussdsIterator = ussdsObject.keys();

        RealmList<String> ussds = new RealmList<>();

        while(ussdsIterator.hasNext()){
            //get ussd for particular network
            String ussdKey = ussdsIterator.next();

            String ussd = (String)ussdsObject.get(ussdKey);

            Log.d("REALM", "ussd:"+ussd);

            ussds.add(ussd);
        }

        // Set before the network is appended below, so the USSDs are in place when the managed
        // list stores the network.
        mobileNetworkCodeObject.setUssds(ussds);

        mobileCountryCodeObject.getNetworks().add(mobileNetworkCodeObject);
    }
}
