/*
 * Collects free-text feedback plus optional name, email and phone, and checks only that the
 * feedback text is non-empty. It then writes the feedback, with the device's colon-joined MCC/MNC
 * entries, to Firebase Realtime Database under a fresh random UUID key. After sending it disables
 * confirm, fades the form out and a thank-you mark in, and closes the activity two seconds later;
 * cancel closes it at once.
 */
package com.lorrenex.HashMobileRecharger;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.lorrenex.HashMobileRecharger.Telephony.Telephony;
import com.lorrenex.HashMobileRecharger.ui.components.feedback.UserFeed;

import java.util.UUID;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    Button confirm;
    Button cancel;
    EditText feedback;
    EditText name;
    EditText phone;
    EditText email;
    TextView error;
    ImageView mark;
    TextView thnxTxt;

    /**
     * Milliseconds between showing the thank-you message and finishing the activity.
     */
    final int delayBeforeFinish = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        confirm = (Button) findViewById(R.id.fb_confirm);
        cancel = (Button) findViewById(R.id.fb_cancel);
        feedback = (EditText) findViewById(R.id.feedback_input);
        name = (EditText) findViewById(R.id.name_input);
        email = (EditText) findViewById(R.id.email_input);
        phone = (EditText) findViewById(R.id.phone_input);
        error = (TextView) findViewById(R.id.error_view);
        // The error text and thank-you views start fully transparent without animation, so they
        // are invisible but still hold their layout space until faded in.
        hideViewNoAnim(error);
        mark = (ImageView) findViewById(R.id.thnx_mark);
        thnxTxt = (TextView) findViewById(R.id.thnx_txt);
        hideThankYouMsg();
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    private void sendFeedback() {
        String id = UUID.randomUUID().toString();
        String userName = name.getText().toString();
        String userPhone = phone.getText().toString();
        String userEmail = email.getText().toString();
        String feedbackText = feedback.getText().toString();
        String mccMnc = getMccMnc();
        UserFeed feed = new UserFeed(userName, userEmail, userPhone, feedbackText, mccMnc);
        // Each submission gets its own UUID path at the database root, so entries do not share a
        // key. setValue is not awaited, so the thank-you shows whatever the outcome of the write.
        FirebaseDatabase.getInstance().getReference(id).setValue(feed);
        // Disabling confirm stops a second tap from pushing a duplicate entry during the
        // two-second delay.
        confirm.setEnabled(false);
        showThankYouMsg();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayBeforeFinish);
    }

    private String getMccMnc() {
        Telephony telephony = Telephony.getInstance(this, this);
        StringBuilder mncMcc = new StringBuilder();
        // Entries are joined with colons, for example 62001 and 62002 give "62001:62002:", and the
        // trailing colon is cut below.
        for (String entry : telephony.getMncMcc()) {
            mncMcc.append(entry).append(":");
        }
        String mncMccStr = mncMcc.toString();
        // With no entries the string stays empty and is returned as it is; skipping the cut avoids
        // substring(0, -1).
        if (!mncMccStr.equals(""))
            mncMccStr = mncMccStr.substring(0, mncMccStr.lastIndexOf(":"));
        return mncMccStr;
    }

    private void cancelFeedback() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == confirm.getId()) {
            if (validateFeedback())
                sendFeedback();
        } else if (view.getId() == cancel.getId()) {
            cancelFeedback();
        }
    }

    private boolean validateFeedback() {
        // Only the feedback text is required; name, email and phone may be empty.
        if (feedback.getText().toString().length() > 0) {
            return true;
        } else {
            error.setText(R.string.error_feedback_empty);
            showView(error);
            // The error fades out after 3.5 seconds, and each failed attempt schedules its own
            // fade-out timer.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideView(error);
                }
            }, 3500);
            return false;
        }
    }

    private void hideView(View view) {
        // Only alpha changes here, so visibility and layout stay as they are.
        view.animate().alpha(0).setDuration(250);
    }

    private void hideViewNoAnim(View view) {
        view.setAlpha(0);
    }

    private void showView(View view) {
        view.animate().alpha(1).setDuration(250);
    }

    private void hideThankYouMsg() {
        hideViewNoAnim(mark);
        hideViewNoAnim(thnxTxt);
    }

    private void showThankYouMsg() {
        hideView(feedback);
        hideView(cancel);
        hideView(confirm);
        hideView(name);
        hideView(email);
        hideView(phone);
        showView(mark);
        showView(thnxTxt);
    }
}
