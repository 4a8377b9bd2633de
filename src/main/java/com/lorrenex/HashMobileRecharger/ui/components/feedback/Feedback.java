package com.lorrenex.HashMobileRecharger.ui.components.feedback;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenex.HashMobileRecharger.FeedbackActivity;

/**
 * Only the (Context, AttributeSet) constructor registers the click listener, so a tap opens
 * FeedbackActivity only for buttons inflated from layout XML.
 */
public class Feedback extends AppCompatButton implements View.OnClickListener {
    public Feedback(Context context) {
        super(context);
    }

    public Feedback(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    public Feedback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
        getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
    }
}
