/*
 * Working replacement for Firebase's database reference (its Android library is not served and
 * its server cannot be had): setValue stores the object's public non-null fields as JSON, one file
 * per node.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseReference {
    private final File file;

    DatabaseReference(File file) {
        this.file = file;
    }

    public void setValue(Object value) {
        try {
            JSONObject node = new JSONObject();
            // A null value throws here, where Firebase would delete the node.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()))
                    node.putOpt(field.getName(), field.get(value));
            }
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), node.toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException | IllegalAccessException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
    }
}
