/*
 * Stand-in for Google Play services' recognised text (the phone's text recogniser, not served).
 */
package com.google.android.gms.vision.text;

import java.util.List;

public interface Text {
    String getValue();

    List<? extends Text> getComponents();
}
