/*
 * Stand-in for Google Play services' vision detector (the phone's recogniser, not served): it
 * recognises nothing itself; what the phone delivers reaches the processor through receiveDetections.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void receiveDetections(Detections<T> detections) {
        if (processor != null)
            processor.receiveDetections(detections);
    }

    public void release() {
        if (processor != null)
            processor.release();
        processor = null;
    }
}
