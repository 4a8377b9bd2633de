/*
 * Working replacement for Realm's model base class (Realm's Android library cannot run here).
 */
package io.realm;

public abstract class RealmObject {
}
