/*
 * Working replacement for Realm's list field (Realm's Android library cannot run here); stored as
 * a JSON array.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public E first() {
        return get(0);
    }
}
