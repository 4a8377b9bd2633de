/*
 * A button that opens the feedback screen on tap, acting as its own click listener so callers
 * attach none.
 */
package com.lorrenex.HashMobileRecharger.ui.components.feedback;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenex.HashMobileRecharger.FeedbackActivity;

/**
 * Every constructor registers the click listener, so a tap opens FeedbackActivity.
 */
public class Feedback extends AppCompatButton implements View.OnClickListener {
    public Feedback(Context context) {
        super(context);
        this.setOnClickListener(this);
    }

    /**
     * Android calls this form when inflating the button from an XML layout.
     */
    public Feedback(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    public Feedback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The host view's context starts the activity, so feedback opens over the screen holding
        // the button.
        getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
    }
}
