/*
 * Robolectric tests of FeedbackActivity. They point the firebase.database.dir property at
 * target/feedback-database and count the files there as stored nodes. Each test starts with that
 * folder emptied and one SIM set, and releases Telephony afterwards as MainActivityTest does. The
 * cases check the stored JSON fields, the thank-you text and the delayed close. They also check
 * that empty feedback is refused, that cancel stores nothing, and that the main screen's feedback
 * button opens this screen.
 */
package com.lorrenex.HashMobileRecharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private static final File DATABASE = new File("target/feedback-database");
    private FeedbackActivity activity;

    @Before
    public void openFeedback() {
        // Set before the activity is built so its writes land here; old files are deleted so each
        // test counts only its own node.
        System.setProperty("firebase.database.dir", DATABASE.getPath());
        for (File node : nodes())
            node.delete();
        // The activity records this SIM code, 60202, which the first test reads back as mccmnc.
        MainActivityTest.setSims("60202");
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @After
    public void releaseTelephony() {
        new MainActivityTest().releaseTelephony();
    }

    private static File[] nodes() {
        File[] nodes = DATABASE.listFiles();
        // listFiles gives null while the folder does not exist yet; an empty array keeps the count
        // at zero.
        return nodes == null ? new File[0] : nodes;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void filledFormIsStoredAsOneNodeThenTheScreenCloses() throws Exception {
        type(R.id.feedback_input, "Add Orange Jordan");
        type(R.id.name_input, "Mona");
        type(R.id.email_input, "mona@example.org");
        type(R.id.phone_input, "0100");
        activity.findViewById(R.id.fb_confirm).performClick();
        assertEquals(1, nodes().length);
        JSONObject node = new JSONObject(new String(Files.readAllBytes(nodes()[0].toPath()), "UTF-8"));
        assertEquals("Add Orange Jordan", node.getString("feedback"));
        assertEquals("Mona", node.getString("username"));
        assertEquals("mona@example.org", node.getString("email"));
        assertEquals("0100", node.getString("phone"));
        assertEquals("60202", node.getString("mccmnc"));
        // androidVer is expected as 35 under this test's Robolectric setup.
        assertEquals("35", node.getString("androidVer"));
        // The first idle second brings the thank-you text to full alpha with the screen still
        // open; only after a second one is it finishing.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1f, activity.findViewById(R.id.thnx_txt).getAlpha(), 0f);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        activity.findViewById(R.id.fb_confirm).performClick();
        // After a second the error view holds the empty-feedback message at full alpha, and no
        // node was written.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TextView error = (TextView) activity.findViewById(R.id.error_view);
        assertEquals(activity.getString(R.string.error_feedback_empty), error.getText().toString());
        assertEquals(1f, error.getAlpha(), 0f);
        assertEquals(0, nodes().length);
    }

    @Test
    public void cancelClosesWithoutStoring() {
        type(R.id.feedback_input, "Never mind");
        activity.findViewById(R.id.fb_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, nodes().length);
    }

    @Test
    public void mainScreenFeedbackButtonOpensTheScreen() {
        MainActivity main = MainActivityTest.start(true, "60202");
        // Clears intents queued during start-up so getNextStartedActivity returns the one the
        // click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
