/*
 * Shows a full-screen camera preview whose frames go to a text recognizer wired to an
 * OcrDetectorProcessor, which calls back through the Event interface. The camera source built in
 * onCreate is started in onResume, stopped in onPause and released with the recognizer in
 * onDestroy, so pauses reuse it. A failed start shows a toast and closes the screen. A found card
 * number goes into the result intent under "String", beside the processor's starting code, and the
 * activity finishes with SUCCESS.
 */
package com.lorrenex.HashMobileRecharger;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.text.TextRecognizer;
import com.lorrenex.HashMobileRecharger.interfaces.Event;

import java.io.IOException;

/**
 * Camera preview that reads a recharge card; the card digits and starting code go back to the
 * caller with CommonStatusCodes.SUCCESS.
 */
public class OcrCaptureActivity extends Activity implements Event {

    private SurfaceView preview;
    private CameraSource cameraSource;
    private OcrDetectorProcessor processor;
    /**
     * Package-private so tests can feed detections straight to the recognizer.
     */
    TextRecognizer textRecognizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new SurfaceView(this);
        setContentView(preview);

        processor = new OcrDetectorProcessor(this);
        textRecognizer = new TextRecognizer.Builder(this).build();
        textRecognizer.setProcessor(processor);

        // AutoFocus defaults to true and UseFlash to false when the caller leaves these extras
        // out.
        cameraSource = new CameraSource.Builder(this, textRecognizer)
                .setAutoFocusEnabled(getIntent().getBooleanExtra("AutoFocus", true))
                .setFlashMode(getIntent().getBooleanExtra("UseFlash", false) ? Camera.Parameters.FLASH_MODE_TORCH : null)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // start throws IOException when the camera cannot be opened on the surface; both
            // outcomes go through onCameraReady.
            cameraSource.start(preview.getHolder());
            onCameraReady(true);
        } catch (IOException e) {
            onCameraReady(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraSource.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraSource.release();
        textRecognizer.release();
    }

    @Override
    public void onCameraReady(boolean ready) {
        if (!ready) {
            Toast.makeText(this, R.string.camera_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void emit(String data) {
        Intent result = new Intent();
        result.putExtra("String", data);
        // The processor sets startingCode just before calling emit, so it belongs to these digits;
        // it is null when no known code was seen.
        result.putExtra(OcrDetectorProcessor.StartingCodeObject, processor.startingCode);
        setResult(CommonStatusCodes.SUCCESS, result);
        finish();
    }
}
