/*
 * Working replacement for Realm's query results (Realm's Android library cannot run here).
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
