package com.lorrenex.HashMobileRecharger;

import com.google.android.gms.vision.text.Text;
import com.lorrenex.HashMobileRecharger.Telephony.Telephony;
import com.lorrenex.HashMobileRecharger.utils.Regex;

import java.util.HashMap;
import java.util.Map;

public class CommonCode {

    private String startingCode;

    public Map<String, String> handleText(Text text) {
        // Only text that is exactly three digits, once letters, asterisks and spaces are dropped, is
        // tried as a starting code.
        if (Regex.match("\\d{3}",
                text.getValue().replaceAll("[a-zA-Z]", "").replaceAll("[*]", "").replaceAll(" ", "").trim())) {
            String code = text.getValue().replaceAll("[a-zA-Z]", "");
            Map<String, String> USSD_CODES_MAP = Telephony.getUSSD_CODES_MAP();
            //get starting ussd
            if (startingCode == null) {
                for (String key : USSD_CODES_MAP.keySet()) {
                    if (USSD_CODES_MAP.get(key).replaceAll("[*]", "").replaceAll("[#]", "")
                            .contains(code.replaceAll("[*]", "")))
                        startingCode = code;
                }
            } else {
                //append known codes not yet part of the starting code
                if (!startingCode.contains(code)) {
                    for (String key : USSD_CODES_MAP.keySet()) {
                        if (USSD_CODES_MAP.get(key).equals(code))
                            startingCode = startingCode + ":" + code;
                    }
                }
            }
        }
        // A second, independent check: asterisks become spaces so the filtered text keeps separate
        // digit groups.
        if (Regex.matchAllPatterns(text.getValue().replaceAll("[a-zA-Z]", "").replaceAll("[*]", " "))) {
            String filtered = text.getValue().replaceAll("[a-zA-Z]", "").replaceAll("[*]", " ");
            //long text carries the starting code in its first four characters
            if (filtered.length() >= 20) {
                if (startingCode == null) {
                    startingCode = filtered.substring(0, 4);
                }
                // With a 20-character line, the returned text starts from character five, so the
                // first four never reach the caller.
                filtered = filtered.substring(4, filtered.length());
            }
            // Returns null when no pattern matched; otherwise "text" is always set and
            // "startingCode" only once one is known.
            Map<String, String> map = new HashMap<>();
            if (startingCode != null)
                map.put("startingCode", startingCode);
            map.put("text", filtered);
            return map;
        }
        return null;
    }
}
