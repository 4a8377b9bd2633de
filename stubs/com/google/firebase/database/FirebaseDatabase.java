/*
 * Working replacement for Firebase's realtime database (its Android library is not served and its
 * server cannot be had): a local folder stands for the database, named by the system property
 * firebase.database.dir, by default firebase-database under the temp folder.
 */
package com.google.firebase.database;

import java.io.File;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final File folder;

    private FirebaseDatabase(File folder) {
        this.folder = folder;
    }

    /**
     * Needs no FirebaseApp here; Firebase's own getInstance throws until one is initialised.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(new File(System.getProperty("firebase.database.dir",
                    new File(System.getProperty("java.io.tmpdir"), "firebase-database").getPath())));
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(new File(folder, path + ".json"));
    }
}
