/*
 * Helpers that animate a view's alpha or height with property animators. fade runs one alpha
 * change with optional end handling, fadingInfinite pulses alpha without end, and
 * animateViewToOpenCollapse animates the layout height.
 */
package com.lorvirio.wolfshund.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimationUtils {

    public static void fade(View view, float from, float to, long duration, long delay, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public static void fadingInfinite(View view, long duration) {
        // Reverse mode runs 1 to 0 and then 0 back to 1 on each repeat, with no end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0);
        animator.setDuration(duration);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    // Opens a view from no height to its full height, or collapses it to no height and hides it
    public static void animateViewToOpenCollapse(final boolean open, final View view) {
        // Measures at the parent's exact width with free height to get the full content height;
        // the parent must already be laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ValueAnimator animator = open ? ValueAnimator.ofInt(0, view.getMeasuredHeight()) : ValueAnimator.ofInt(view.getHeight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the height and asks for a new layout; opening a 120 px view
                // climbs from 0 to 120 over 300 ms.
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Afterwards the height goes back to wrap content, and a collapsed view is hidden
                // so it takes no space.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setVisibility(open ? View.VISIBLE : View.GONE);
            }
        });
        view.setVisibility(View.VISIBLE);
        animator.setDuration(300);
        animator.start();
    }
}
