/*
 * Runs MainActivityTest.start with the codes from the sim property, then walks the window's view
 * tree. It does the same for each dialog still showing, printing their texts and saving PNGs drawn
 * in native graphics mode.
 */
package com.lorrenex.HashMobileRecharger;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric as its Android host: mvn -B test -Dtest=StartApp -Dsim=60202
 * (-Dsim: each SIM slot's MCC+MNC, comma-separated, empty for no SIM). It allows the permissions,
 * prints the screen's texts and each open dialog's, and saves target/start-window.png and
 * target/start-dialog.png (the dialog on top).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String sims = System.getProperty("sim", "");
        // An empty property gives no SIMs, since splitting an empty string on commas would give
        // one empty code.
        MainActivity activity = MainActivityTest.start(true, sims.isEmpty() ? new String[0] : sims.split(","));
        View window = activity.getWindow().getDecorView();
        System.out.println("== Screen");
        printTexts(window);
        save(window, "target/start-window.png");
        // Dialogs shown earlier may since have closed, so only those still showing are printed.
        // Each one overwrites start-dialog.png, leaving the last.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== Dialog");
                printTexts(dialog.getWindow().getDecorView());
                save(dialog.getWindow().getDecorView(), "target/start-dialog.png");
            }
        }
    }

    private static void printTexts(View view) {
        // Views that are invisible or gone are skipped along with their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        // List items come from the adapter, since a ListView only holds views for its visible
        // rows; any other group is walked recursively.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); ++i)
                System.out.println("- " + list.getAdapter().getItem(i));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void save(View view, String path) throws Exception {
        // Uses the view's laid-out size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
