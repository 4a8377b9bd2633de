/*
 * Walks each detected text block line by line through a single CommonCode. On the first line that
 * yields a map, it stores the map's starting code, marks itself emitted and passes the digits to
 * the Event.
 */
package com.lorrenex.HashMobileRecharger;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.lorrenex.HashMobileRecharger.interfaces.Event;

import java.util.Map;

/**
 * Hands each recognised line to CommonCode; the first card number found is emitted once, and its
 * starting code is kept for the activity.
 */
public class OcrDetectorProcessor implements Detector.Processor<TextBlock> {

    public static final String StartingCodeObject = "StartingCode";

    /**
     * One CommonCode per processor remembers codes from earlier lines, so a code read before the
     * digits is attached to them.
     */
    private CommonCode commonCode = new CommonCode();
    private Event event;
    /**
     * Frames keep arriving after a match; this flag keeps emit from being called a second time.
     */
    private boolean emitted;
    String startingCode;

    OcrDetectorProcessor(Event event) {
        this.event = event;
    }

    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        SparseArray<TextBlock> items = detections.getDetectedItems();
        for (int i = 0; i < items.size() && !emitted; ++i) {
            for (Text line : items.valueAt(i).getComponents()) {
                Map<String, String> map = commonCode.handleText(line);
                if (map != null) {
                    // Must be set before emit, because emit reads it to build the result.
                    startingCode = map.get("startingCode");
                    emitted = true;
                    event.emit(map.get("text"));
                    return;
                }
            }
        }
    }

    @Override
    public void release() {
    }
}
