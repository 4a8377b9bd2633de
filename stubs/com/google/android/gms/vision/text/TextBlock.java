/*
 * Stand-in for Google Play services' recognised text block (the phone's text recogniser, not
 * served): a block of lines, as the phone delivers it.
 */
package com.google.android.gms.vision.text;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextBlock implements Text {
    private final String[] lines;

    public TextBlock(String... lines) {
        this.lines = lines;
    }

    public String getValue() {
        return TextUtils.join("\n", lines);
    }

    public List<? extends Text> getComponents() {
        List<Text> components = new ArrayList<>();
        for (final String line : lines) {
            // Lines are plain Text here, not the library's Line.
            components.add(new Text() {
                public String getValue() {
                    return line;
                }

                public List<? extends Text> getComponents() {
                    return Collections.emptyList();
                }
            });
        }
        return components;
    }
}
