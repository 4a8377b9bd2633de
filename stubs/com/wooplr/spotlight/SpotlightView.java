/*
 * Working replacement for the spotlight library (not served): a mask over the activity's window
 * that leaves the target clear, with a heading and a sub-heading that fade in. Each usage id shows
 * once per install. No reveal or line animation is drawn.
 */
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.utils.SpotlightListener;

/**
 * Builds an overlay on the activity whose builder sets fields on it, then show adds it over the
 * decor view, takes focus so the back key reaches dispatchKeyEvent, and fades the texts in over
 * fadeinTextDuration. On each layout, the target's window position minus the overlay's gives
 * targetRect, and onDraw paints the mask as four rectangles around it. A touch release may click
 * the target when it lands inside targetRect, and may dismiss; dismiss removes the overlay and
 * passes the usage id to the listener. The usage id is marked as shown before the overlay is
 * added.
 */
public class SpotlightView extends FrameLayout {
    private static final String PREFS = "spotlight_usage";

    private final Paint mask = new Paint();
    private final Rect targetRect = new Rect();
    private final LinearLayout texts;
    private final TextView heading;
    private final TextView subHeading;
    private View target;
    private boolean performClick;
    private boolean dismissOnTouch;
    private boolean dismissOnBackPress;
    private long fadeinTextDuration;
    private String usageId;
    private SpotlightListener listener;

    private SpotlightView(Context context) {
        super(context);
        setWillNotDraw(false);
        setFocusableInTouchMode(true);
        texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        texts.setPadding(padding, padding, padding, padding);
        heading = new TextView(context);
        subHeading = new TextView(context);
        texts.addView(heading);
        texts.addView(subHeading);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] own = new int[2];
        int[] other = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(other);
        targetRect.set(other[0] - own[0], other[1] - own[1],
                other[0] - own[0] + target.getWidth(), other[1] - own[1] + target.getHeight());
        // The texts go below a target in the upper half of the screen, else above it.
        texts.setTranslationY(targetRect.centerY() < getHeight() / 2
                ? targetRect.bottom : targetRect.top - texts.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), targetRect.top, mask);
        canvas.drawRect(0, targetRect.bottom, getWidth(), getHeight(), mask);
        canvas.drawRect(0, targetRect.top, targetRect.left, targetRect.bottom, mask);
        canvas.drawRect(targetRect.right, targetRect.top, getWidth(), targetRect.bottom, mask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (performClick && targetRect.contains((int) event.getX(), (int) event.getY()))
                target.performClick();
            if (dismissOnTouch)
                dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dismissOnBackPress) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null)
            listener.onUserClicked(usageId);
    }

    public static class Builder {
        private final Activity activity;
        private final SpotlightView spotlight;

        public Builder(Activity activity) {
            this.activity = activity;
            spotlight = new SpotlightView(activity);
        }

        public Builder introAnimationDuration(long duration) {
            return this;
        }

        public Builder enableRevealAnimation(boolean enable) {
            return this;
        }

        public Builder performClick(boolean performClick) {
            spotlight.performClick = performClick;
            return this;
        }

        public Builder fadeinTextDuration(long duration) {
            spotlight.fadeinTextDuration = duration;
            return this;
        }

        public Builder headingTvColor(int color) {
            spotlight.heading.setTextColor(color);
            return this;
        }

        public Builder headingTvSize(int size) {
            spotlight.heading.setTextSize(size);
            return this;
        }

        public Builder headingTvText(CharSequence text) {
            spotlight.heading.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            spotlight.subHeading.setTextColor(color);
            return this;
        }

        public Builder subHeadingTvSize(int size) {
            spotlight.subHeading.setTextSize(size);
            return this;
        }

        public Builder subHeadingTvText(CharSequence text) {
            spotlight.subHeading.setText(text);
            return this;
        }

        public Builder maskColor(int color) {
            spotlight.mask.setColor(color);
            return this;
        }

        public Builder target(View target) {
            spotlight.target = target;
            return this;
        }

        public Builder lineAnimDuration(long duration) {
            return this;
        }

        public Builder lineAndArcColor(int color) {
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            spotlight.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismissOnBackPress) {
            spotlight.dismissOnBackPress = dismissOnBackPress;
            return this;
        }

        public Builder usageId(String usageId) {
            spotlight.usageId = usageId;
            return this;
        }

        public Builder setListener(SpotlightListener listener) {
            spotlight.listener = listener;
            return this;
        }

        /**
         * Lays the spotlight over the window, unless its usage id was shown before.
         */
        public SpotlightView show() {
            SharedPreferences shown = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (shown.getBoolean(spotlight.usageId, false))
                return null;
            shown.edit().putBoolean(spotlight.usageId, true).apply();
            ((ViewGroup) activity.getWindow().getDecorView()).addView(spotlight,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            spotlight.requestFocus();
            spotlight.texts.setAlpha(0);
            spotlight.texts.animate().alpha(1).setDuration(spotlight.fadeinTextDuration);
            return spotlight;
        }
    }
}
