/*
 * A thin dialog builder subclass whose constructor only passes its context to the support library
 * AlertDialog.Builder.
 */
package com.lorrenex.HashMobileRecharger.AlertManager;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class Alert extends AlertDialog.Builder{
    AlertDialog.Builder alert;

    public Alert(Context context) {
        super(context);
    }
}
