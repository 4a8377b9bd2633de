/*
 * A fixed set of four operator constants, with no fields or behaviour.
 */
package com.lorrenex.HashMobileRecharger.Telephony;

public enum NetworkOperators {
    Etisalat, Orange, Vodafone, WE;
}
