/*
 * Robolectric tests of MainActivity's start-up. They cover the phone and camera permission
 * request, operator detection from the SIMs and its saving as Config. They also cover the dialogs
 * shown, the three-step spotlight tour and the scanner switches. The static helpers set SIMs
 * through ShadowSubscriptionManager, start the activity, answer the permission request and read
 * the latest AlertDialog; FeedbackTest, ScanTest and StartApp reuse them. Telephony is released
 * after each test and between two starts within a test, so one start's SIM state does not leak
 * into the next.
 */
package com.lorrenex.HashMobileRecharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenex.HashMobileRecharger.Telephony.Telephony;
import com.wooplr.spotlight.SpotlightView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    /** Puts SIMs with these MCC+MNC codes ("60202", "621030") in slots 0, 1, ... */
    static void setSims(String... codes) {
        SubscriptionInfo[] sims = new SubscriptionInfo[codes.length];
        for (int slot = 0; slot < codes.length; ++slot) {
            // Subscription ids count from 1 and slot indexes from 0; the first three characters
            // are the MCC and the rest the MNC, so 621030 gives MCC 621 and MNC 030.
            sims[slot] = ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot)
                    .setMcc(codes[slot].substring(0, 3)).setMnc(codes[slot].substring(3)).buildSubscriptionInfo();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(sims);
    }

    /** Starts MainActivity with these SIMs; when allow, taps Allow on the permission request. */
    static MainActivity start(boolean allow, String... sims) {
        setSims(sims);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No request is made when the permissions were granted beforehand, and then no result is
        // sent.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            int result = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Granting in the shadow app before the callback lets later permission checks see both
            // as held.
            if (allow)
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
            // Request code 0 and the permissions in PERMISSIONS order, both with the same answer.
            activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{result, result});
        }
        // Runs work the activity posted to the main looper, so its dialogs and tour are up before
        // the test looks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static AlertDialog dialog() {
        // Casts the latest dialog to the support AlertDialog; a test fails with ClassCastException
        // if another dialog type is on top.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(Dialog dialog) {
        // The support AlertDialog keeps its title in appcompat's alertTitle view.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Writes a Config as if detection had already run, with the one USSD as both the default and
     * the only entry of ussds.
     */
    static void saveConfig(Context context, String country, String network, String ussd) {
        Config config = new Config();
        config.country = country;
        config.network_name = network;
        config.defaultStartingCode = ussd;
        config.ussds.add(ussd);
        config.save(context);
    }

    @After
    public void releaseTelephony() {
        Telephony.getInstance(null, null).release();
    }

    @Test
    public void oneSimSavesItsOperatorAndShowsIt() {
        MainActivity activity = start(true, "60202");
        // READ_PHONE_STATE and CAMERA are asked for in a single request.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        Config config = new Config().load(activity);
        assertEquals("Egypt", config.country);
        assertEquals("Vodafone", config.network_name);
        assertEquals("*858*", config.defaultStartingCode);
        assertEquals("Detected info", title(dialog()));
        // The detected-info message puts country and operator on two lines.
        assertEquals("Country: Egypt\nOperator: Vodafone", message(dialog()));
    }

    /** A phone before API 22 gives the SIM's code as TelephonyManager's operator: "602" + MNC "102". */
    @Test
    public void olderPhoneReadsAThreeDigitNetworkCode() {
        // Granting first and forcing SDK_INT to 21 takes the TelephonyManager path with no
        // SubscriptionManager SIMs set; this code is expected to give an Error dialog and no saved
        // country.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        phone.setSimOperator("602102");
        phone.setSubscriberId("602102000000001");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        start(true);
        assertEquals("Error", title(dialog()));
        assertNull(new Config().load(RuntimeEnvironment.getApplication()).country);
    }

    @Test
    public void twoSimsAskWhichOneAndSaveThePick() {
        MainActivity activity = start(true, "60202", "621030");
        AlertDialog picker = dialog();
        assertEquals("Select one SIM", title(picker));
        assertEquals("Vodafone: Egypt", picker.getListView().getAdapter().getItem(0));
        assertEquals("MTN: Nigeria", picker.getListView().getAdapter().getItem(1));
        // Picks position 1, the second SIM, whose operator then fills Config.
        picker.getListView().performItemClick(null, 1, 1);
        Config config = new Config().load(activity);
        assertEquals("Nigeria", config.country);
        assertEquals("MTN", config.network_name);
        assertEquals("*555*1*", config.defaultStartingCode);
        assertEquals("Detected info", title(dialog()));
    }

    @Test
    public void unsupportedOperatorLeadsToFeedback() {
        // RealmTest shows MCC 310 absent from the table, so an Error dialog appears and nothing is
        // saved; its positive button opens FeedbackActivity.
        MainActivity activity = start(true, "310260");
        assertEquals("Error", title(dialog()));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(new Config().load(activity).country);
    }

    @Test
    public void noSimShowsTheNoSimAlert() {
        // With no SIMs, other dialogs may be shown too, so every shown title is searched.
        start(true);
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            titles.add(title(dialog));
        assertTrue(titles.contains("No SIM card"));
    }

    @Test
    public void deniedPermissionStopsWithAMessage() {
        start(false, "60202");
        assertEquals("The app cannot work without the phone and camera permissions.", ShadowToast.getTextOfLatestToast());
        // Denial stops start-up before detection, so no dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void savedConfigIsUsedWithoutDetectingAndResyncDetectsAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        saveConfig(RuntimeEnvironment.getApplication(), "Nigeria", "MTN", "*555*1*");
        MainActivity activity = start(true, "60202");
        // With permissions already held and a config saved, no request or detection dialog appears
        // and the tour begins at once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("Card detector", heading(spotlight(activity)));
        assertNull(ShadowDialog.getLatestDialog());
        // refresh detects again from the current SIM, replacing the saved Nigeria config with
        // Egypt.
        activity.findViewById(R.id.refresh).performClick();
        assertEquals("Egypt", new Config().load(activity).country);
        assertEquals("Detected info", title(dialog()));
    }

    static SpotlightView spotlight(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A spotlight is added as the decor view's last child, so only that child is checked; null
        // means no tour step is showing.
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof SpotlightView ? (SpotlightView) last : null;
    }

    static String heading(SpotlightView spotlight) {
        ArrayList<View> found = new ArrayList<>();
        // found is not cleared between headings, but stays empty until the first match, so the
        // first heading found is returned.
        for (String heading : new String[]{"Card detector", "Resync", "Feedback"}) {
            spotlight.findViewsWithText(found, heading, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty())
                return heading;
        }
        return null;
    }

    static void tap(View view) {
        // A down then up at (1,1) acts as a tap that dismisses the current spotlight; idling lets
        // the next step appear.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tourShowsThreeSpotlightsInOrderOnce() {
        MainActivity activity = start(true, "60202");
        assertEquals("Card detector", heading(spotlight(activity)));
        tap(spotlight(activity));
        assertEquals("Resync", heading(spotlight(activity)));
        tap(spotlight(activity));
        assertEquals("Feedback", heading(spotlight(activity)));
        tap(spotlight(activity));
        assertNull(spotlight(activity));
        releaseTelephony();
        // After the tour finished once, a new start with the same SIM shows no spotlight, so
        // completion is remembered.
        assertNull(spotlight(start(true, "60202")));
    }

    @Test
    public void switchesAreRememberedAndHandedToTheScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        saveConfig(RuntimeEnvironment.getApplication(), "Egypt", "Vodafone", "*858*");
        MainActivity activity = start(true, "60202");
        // Each click toggles its switch, turning auto focus off and flash on; the second start
        // reads both back and passes them as the AutoFocus and UseFlash extras.
        activity.findViewById(R.id.auto_focus).performClick();
        activity.findViewById(R.id.use_flash).performClick();
        releaseTelephony();
        activity = start(true, "60202");
        assertFalse(((android.widget.CompoundButton) activity.findViewById(R.id.auto_focus)).isChecked());
        activity.findViewById(R.id.read_text).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(OcrCaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertFalse(scan.getBooleanExtra("AutoFocus", true));
        assertTrue(scan.getBooleanExtra("UseFlash", false));
    }
}
