/*
 * Each frame recomputes the view's layout height from interpolatedTime (0 to 1) and requests a
 * layout. willChangeBounds returns true, so the framework treats this as a size-changing
 * animation. Any mode other than 0 collapses the panel.
 */
package com.brivivo.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or closes a FaqAdapter row's panel by animating its height. Mode 0 grows it from 1 px to
 * fullHeight (the caller has set it to 1 px and made it visible); mode 1 shrinks it from fullHeight
 * to 0, then hides it.
 */
public class ExpandAnimation extends Animation {

    public final View view;
    public final int fullHeight;
    public final int mode;

    public ExpandAnimation(View view, int fullHeight, int mode) {
        this.view = view;
        this.fullHeight = fullHeight;
        this.mode = mode;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        switch (mode) {
            case 0:
                // At the end the panel wraps its content again, which measures to fullHeight.
                view.getLayoutParams().height = interpolatedTime == 1.0f
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max(1, (int) (fullHeight * interpolatedTime));
                // Without a new layout pass the changed height would not be drawn.
                view.requestLayout();
                return;
            default:
                // At the last frame the view is hidden rather than given height 0; its layout
                // height stays at the last computed value.
                if (interpolatedTime == 1.0f) {
                    view.setVisibility(View.GONE);
                } else {
                    // Example: fullHeight 200 at interpolatedTime 0.25 gives 200 - 50 = 150 px.
                    view.getLayoutParams().height = fullHeight - (int) (fullHeight * interpolatedTime);
                    view.requestLayout();
                }
                return;
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
