/*
 * Unit tests of CommonCode.handleText and the Regex helpers under Robolectric. They pin which
 * digit runs count as card numbers. They check that known codes seen before the digits become the
 * starting code, several joined by a colon. They check that an unknown code leaves the starting
 * code null.
 */
package com.lorrenex.HashMobileRecharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.vision.text.TextBlock;
import com.lorrenex.HashMobileRecharger.utils.Regex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonCodeTest {

    @Test
    public void cardDigitsNeedThirteenToSixteenOrNineteenDigits() {
        // 13 and 19 digits pass while 17 and 12 fail.
        assertTrue(Regex.matchAllPatterns("1234567890123"));
        assertTrue(Regex.matchAllPatterns("1234567890123456789"));
        assertFalse(Regex.matchAllPatterns("12345678901234567"));
        assertFalse(Regex.matchAllPatterns("123456789012"));
        // A three-digit pattern does not match the four-digit 8585, so match is not a substring
        // search.
        assertFalse(Regex.match("\\d{3}", "8585"));
        CommonCode commonCode = new CommonCode();
        assertNull(commonCode.handleText(new TextBlock("Recharge card")));
        assertNull(commonCode.handleText(new TextBlock("12345678901234567")));
    }

    @Test
    public void startingCodeComesFromAKnownUssdThenFurtherOnesAreJoined() {
        CommonCode commonCode = new CommonCode();
        // 858 and *555* each return null but stay in this instance; the later card number carries
        // both, joined by a colon in the order seen.
        assertNull(commonCode.handleText(new TextBlock("858")));
        assertNull(commonCode.handleText(new TextBlock("*555*")));
        Map<String, String> map = commonCode.handleText(new TextBlock("1234567890123456"));
        assertEquals("858:*555*", map.get("startingCode"));
        assertEquals("1234567890123456", map.get("text"));
        // A fresh instance, so the earlier codes do not carry over; a code read with its stars
        // keeps them.
        CommonCode printed = new CommonCode();
        assertNull(printed.handleText(new TextBlock("*858*")));
        assertEquals("*858*", printed.handleText(new TextBlock("1234567890123")).get("startingCode"));
    }

    @Test
    public void unknownCodeGivesDigitsWithoutStartingCode() {
        CommonCode commonCode = new CommonCode();
        // 999 gives no starting code, so the map holds only the digits and a null startingCode.
        assertNull(commonCode.handleText(new TextBlock("999")));
        Map<String, String> map = commonCode.handleText(new TextBlock("1234567890123"));
        assertNull(map.get("startingCode"));
        assertEquals("1234567890123", map.get("text"));
    }
}
