/*
 * Stand-in for Google Play services' camera source (the phone's camera, not served): it opens no
 * camera; frames never come from it.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {

    public static class Builder {
        public Builder(Context context, Detector<?> detector) {
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public Builder setFlashMode(String flashMode) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource();
        }
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        return this;
    }

    public void stop() {
    }

    public void release() {
    }
}
