/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package com.lorrenex.HashMobileRecharger;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.lorrenex.HashMobileRecharger.permission.C2D_MESSAGE";
    }
}
