/*
 * Single-digit flip card built from one centred TextView that the layout creates itself, showing 0
 * after construction. flip sets the digit at once. smoothFlip runs one ValueAnimator across the
 * pages between a start digit and the target, changing the text and rotating it about the X axis
 * for each page. Both methods cancel any running animation first, so only one animation drives the
 * text at a time.
 */
package com.caldanor.icity.ib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 翻页数字牌，显示一位数字。flip 直接显示，smoothFlip 以逐个翻页的动画翻到目标数字。
 */
public class FlipLayout extends FrameLayout {
    // 每翻一页的时长
    private static final long STEP_DURATION = 120;

    private TextView mTvNumber;
    private ValueAnimator mAnimator;

    public FlipLayout(Context context) {
        this(context, null);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTvNumber = new TextView(context);
        mTvNumber.setGravity(Gravity.CENTER);
        mTvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mTvNumber.setTypeface(Typeface.DEFAULT_BOLD);
        mTvNumber.setTextColor(ContextCompat.getColor(context, R.color.flip_layout_text));
        mTvNumber.setBackgroundResource(R.drawable.flip_layout_bg);
        addView(mTvNumber, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flip(0);
    }

    /**
     * 不带动画，直接显示 number（0-9）。
     */
    public void flip(int number) {
        // Cancelling fires the old animation's end listener, which writes that animation's target
        // digit first; the text set below then overrides it.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mTvNumber.setRotationX(0);
        mTvNumber.setText(String.valueOf(number));
    }

    /**
     * 逐页翻到 number：isMinus 为 false 时从 0 往上翻，为 true 时从 9 往下翻。
     */
    public void smoothFlip(final int number, final boolean isMinus) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Example: target 3 going up starts at 0, giving 3 steps and 360 ms; target 3 going down
        // starts at 9, giving 6 steps and 720 ms.
        final int start = isMinus ? 9 : 0;
        final int steps = Math.abs(number - start);
        // A target equal to the start digit has nothing to animate, so it is shown directly.
        if (steps == 0) {
            flip(number);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, steps);
        mAnimator.setDuration(STEP_DURATION * steps);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The animated value reaches steps on the last frame; the clamp keeps passed
                // within 0..steps.
                int passed = Math.min((int) value, steps);
                // Example going down to 6: value 1.5 gives passed 1, digit 8 and a rotation of 90
                // × 0.5 = 45 degrees.
                int current = isMinus ? start - passed : start + passed;
                mTvNumber.setText(String.valueOf(current));
                // 每一页从竖起（90 度）翻到平放
                mTvNumber.setRotationX(passed == steps ? 0 : 90f * (1 - (value - passed)));
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs after cancel, so an interrupted flip still ends flat on its own
                // target digit.
                mTvNumber.setRotationX(0);
                mTvNumber.setText(String.valueOf(number));
            }
        });
        mAnimator.start();
    }
}
