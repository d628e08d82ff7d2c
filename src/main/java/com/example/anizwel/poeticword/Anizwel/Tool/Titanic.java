/*
 * Drives a TitanicTextView's wave with two endless animators played together. One feeds setShift a
 * value sweeping 0 to 1 every second; the other feeds setLevel a value moving from 0.2 to 0.8 and
 * back, ten seconds each way. Both keep running until the view is detached from its window.
 */
package com.example.anizwel.poeticword.Anizwel.Tool;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Runs the wave of a TitanicTextView: it rolls sideways once a second and rises and sinks over
 * ten seconds, until the view's window goes away.
 */
public class Titanic {

    public void start(final TitanicTextView textView) {
        // Linear timing over 0 to 1 makes the roll steady. TitanicTextView multiplies shift by its
        // wave width, so 1 is exactly one tiled wave length and the jump back to 0 looks seamless.
        ValueAnimator shift = ValueAnimator.ofFloat(0f, 1f);
        shift.setDuration(1000);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setInterpolator(new LinearInterpolator());
        shift.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setShift((float) animation.getAnimatedValue());
            }
        });

        ValueAnimator level = ValueAnimator.ofFloat(0.2f, 0.8f);
        level.setDuration(10000);
        level.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes the level climb to 0.8 and then sink back rather than snap to 0.2, so the
        // fill rises and falls smoothly.
        level.setRepeatMode(ValueAnimator.REVERSE);
        level.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setLevel((float) animation.getAnimatedValue());
            }
        });

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(shift, level);
        animatorSet.start();
        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The wave is already running from start().
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancelling here stops the endless animators from redrawing a view that has gone.
                // Reattaching does nothing, so the wave only runs again if start is called again.
                animatorSet.cancel();
            }
        });
    }
}
