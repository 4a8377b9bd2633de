package com.lorrenex.HashMobileRecharger;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Asks for runtime permissions; the activity's onRequestPermissionsResult runs the kept listener,
 * or error() when any permission is denied.
 */
public class Permissioner {

    public interface OnPermissionGranted {
        void execute();
    }

    /**
     * The listener is kept so the activity's onRequestPermissionsResult can run it once the user
     * answers.
     */
    public OnPermissionGranted listener;

    private Context context;
    private Activity activity;
    private int requestCode;

    public Permissioner(Context context, Activity activity, int requestCode) {
        this.context = context;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * Runs the listener at once when every permission is already held, else asks for the missing
     * ones.
     */
    public void requestPermission(String[] permissions, OnPermissionGranted listener) {
        this.listener = listener;
        // Only permissions not yet granted are asked for, under the requestCode given to the
        // constructor.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        // An empty or fully granted list runs the listener at once, with no request dialog.
        if (missing.isEmpty())
            listener.execute();
        else
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void error() {
        // This only shows a toast; it does not stop the caller.
        Toast.makeText(context, R.string.permission_error, Toast.LENGTH_LONG).show();
    }
}
