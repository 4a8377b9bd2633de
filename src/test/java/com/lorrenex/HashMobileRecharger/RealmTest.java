/*
 * Robolectric tests of the bundled operator table. RealmCreator builds it, RealmReader finds a
 * country by MCC and its networks by MNC, and readAll logs every entry under the REALM tag.
 */
package com.lorrenex.HashMobileRecharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorrenex.HashMobileRecharger.realm.RealmCreator;
import com.lorrenex.HashMobileRecharger.realm.RealmReader;
import com.lorrenex.HashMobileRecharger.realm.data.MobileCountryCode;
import com.lorrenex.HashMobileRecharger.realm.data.MobileNetworkCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealmTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The created table lands in target/default.realm too, to be copied over the asset when it changes. */
    @Test
    public void createRealmJsonWritesTheBundledAsset() throws Exception {
        // createRealmJson writes default.realm to the app's files folder. The copy in target lets
        // a changed table replace the asset, which the test requires to match as UTF-8 text.
        RealmCreator.createRealmJson(context);
        File created = new File(context.getFilesDir(), "default.realm");
        Files.copy(created.toPath(), Paths.get("target/default.realm"), StandardCopyOption.REPLACE_EXISTING);
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/default.realm")), "UTF-8"),
                new String(Files.readAllBytes(created.toPath()), "UTF-8"));
    }

    @Test
    public void readFindsACountryByMccWithItsNetworks() {
        MobileCountryCode nigeria = RealmReader.read(context, "621");
        assertEquals("Nigeria", nigeria.getCountry());
        // The MNC must match as a string: "30" finds MTN but "3" finds nothing.
        MobileNetworkCode mtn = nigeria.getNetworkWithCode("30");
        assertEquals("MTN", mtn.getNetwork());
        // The first USSD of MTN is the one MainActivityTest expects saved as the default starting
        // code.
        assertEquals("*555*1*", mtn.getUssds().first());
        assertNull(nigeria.getNetworkWithCode("3"));
        // An MCC absent from the table reads as null.
        assertNull(RealmReader.read(context, "310"));
    }

    @Test
    public void readAllLogsEveryCountryNetworkAndUssd() {
        RealmReader.readAll(context);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("REALM"))
            logged.add(item.msg);
        assertTrue(logged.contains("country: Egypt"));
        assertTrue(logged.contains("network: Vodafone"));
        assertTrue(logged.contains("ussd: *858*"));
        assertTrue(logged.contains("country: Zambia"));
        // Counts logged lines by prefix; the table holds 9 countries and 21 networks, so adding an
        // entry changes these totals.
        int countries = 0, networks = 0;
        for (String line : logged) {
            countries += line.startsWith("country: ") ? 1 : 0;
            networks += line.startsWith("network: ") ? 1 : 0;
        }
        assertEquals(9, countries);
        assertEquals(21, networks);
    }
}
