/*
 * Robolectric tests of the scan path from MainActivity through OcrCaptureActivity to a dial
 * intent. Each test starts with permissions granted and a saved Egypt/Vodafone config with
 * starting code *858*, so no request or detection dialog gets in the way. scanned fakes the
 * scanner's result with the extras OcrCaptureActivity sets. dialled takes the next started intent,
 * which must be ACTION_DIAL. The cases cover matching, foreign, missing and several codes, no
 * saved config and a cancelled scan.
 */
package com.lorrenex.HashMobileRecharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private MainActivity main;

    @Before
    public void startWithSavedOperator() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivityTest.PERMISSIONS);
        MainActivityTest.saveConfig(RuntimeEnvironment.getApplication(), "Egypt", "Vodafone", "*858*");
        main = MainActivityTest.start(true, "60202");
    }

    @After
    public void releaseTelephony() {
        new MainActivityTest().releaseTelephony();
    }

    /** Taps read_text and returns the scanner's intent. */
    private Intent tapScan() {
        main.findViewById(R.id.read_text).performClick();
        // getNextStartedActivity removes the intent from the queue, so dialled later sees the
        // following one.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The scanner hands these back to MainActivity, as its result would come. */
    private void scanned(String digits, String startingCode) {
        Intent result = new Intent().putExtra("String", digits).putExtra(OcrDetectorProcessor.StartingCodeObject, startingCode);
        // Passes back the intent just started so MainActivity takes the result as the answer to
        // its own request.
        shadowOf(main).receiveResult(tapScan(), CommonStatusCodes.SUCCESS, result);
        ShadowLooper.idleMainLooper();
    }

    private String dialled() {
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void scanAndDial() {
        Intent scan = tapScan();
        OcrCaptureActivity scanner = Robolectric.buildActivity(OcrCaptureActivity.class, scan).setup().get();
        SparseArray<TextBlock> blocks = new SparseArray<>();
        // One block with two lines: 858 is remembered, then the 16 digits are emitted with
        // starting code 858.
        blocks.put(0, new TextBlock("858", "1234567890123456"));
        // The recognizer hands the detections to the processor set on it, whose emit finishes the
        // scanner.
        scanner.textRecognizer.receiveDetections(new Detector.Detections<>(blocks));
        assertTrue(scanner.isFinishing());
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("1234567890123456", result.getStringExtra("String"));
        assertEquals("858", result.getStringExtra(OcrDetectorProcessor.StartingCodeObject));

        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), result);
        // The scanned 858 dials as the saved *858*, then the digits, then #, which the tel URI
        // encodes as %23; the text view shows it unencoded.
        assertEquals("tel:*858*1234567890123456%23", dialled());
        assertEquals("*858*1234567890123456#", text(R.id.text_value));
        assertEquals(main.getString(R.string.ocr_success), text(R.id.status_message));
        // The first AppEventsLogger entry is the scan event.
        assertEquals("User Scanned a Card", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
    }

    @Test
    public void foreignStartingCodeWarnsAndStillDials() {
        // 555 differs from the saved *858*, so a warning toast appears but 555 is dialled as
        // scanned, without stars.
        scanned("1234567890123", "555");
        assertEquals(main.getString(R.string.toast_warn_card_not_valid), ShadowToast.getTextOfLatestToast());
        assertEquals("tel:5551234567890123%23", dialled());
    }

    @Test
    public void missingStartingCodeDialsTheSavedOne() {
        // With no scanned starting code the saved *858* is dialled after a warning.
        scanned("1234567890123", null);
        assertEquals(main.getString(R.string.toast_warn_no_starting_code), ShadowToast.getTextOfLatestToast());
        assertEquals("tel:*858*1234567890123%23", dialled());
    }

    @Test
    public void severalCodesAreOfferedAndThePickIsDialled() {
        // Two codes joined by a colon open a picker; position 0, 858, dials with the saved *858*.
        scanned("1234567890123", "858:555");
        android.support.v7.app.AlertDialog picker = MainActivityTest.dialog();
        assertEquals(main.getString(R.string.alert_title_multicode), MainActivityTest.title(picker));
        picker.getListView().performItemClick(null, 0, 0);
        assertEquals("tel:*858*1234567890123%23", dialled());
    }

    @Test
    public void noSavedOperatorRefusesToScan() {
        // Clearing Config makes the read_text tap show an Error dialog.
        new Config().clear(main);
        tapScan();
        assertEquals("Error", MainActivityTest.title(MainActivityTest.dialog()));
    }

    @Test
    public void leavingTheScannerShowsTheOcrError() {
        // A cancelled result with no data leaves a status beginning with the OCR error text.
        shadowOf(main).receiveResult(tapScan(), Activity.RESULT_CANCELED, null);
        assertTrue(text(R.id.status_message).startsWith(main.getString(R.string.ocr_error)));
    }
}
