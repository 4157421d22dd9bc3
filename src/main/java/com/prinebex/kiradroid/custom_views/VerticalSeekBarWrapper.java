package com.prinebex.kiradroid.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

/**
 * Hosts a VerticalSeekBar as its first child. It sizes the child from its own size minus padding
 * and, when the child uses view rotation, lays it out rotated.
 */
public class VerticalSeekBarWrapper extends FrameLayout {
    public VerticalSeekBarWrapper(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public VerticalSeekBarWrapper(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * The child's width is set to the available height, because after a 90 or 270 degree turn its
     * length runs vertically.
     */
    private void layoutRotatedChild(int paramInt1, int paramInt2) {
        VerticalSeekBar localVerticalSeekBar = getChildSeekBar();
        if (localVerticalSeekBar == null) {
            return;
        }
        // left-to-right layout direction
        boolean bool = ViewCompat.getLayoutDirection(this) == 0;
        int i1 = localVerticalSeekBar.getRotationAngle();
        int i2 = localVerticalSeekBar.getMeasuredWidth();
        int i3 = localVerticalSeekBar.getMeasuredHeight();
        int i4 = getPaddingLeft() + getPaddingRight();
        int i5 = getPaddingTop() + getPaddingBottom();
        int i6 = Math.max(0, paramInt1 - i4);
        int i7 = Math.max(0, paramInt2 - i5);
        // Centering offset across the width. For example, width 100 with 20 padding gives 80; with
        // a child height of 40, f1 is 20.
        float f1 = 0.5F * (i6 - i3);
        ViewGroup.LayoutParams localLayoutParams = localVerticalSeekBar.getLayoutParams();
        localLayoutParams.width = i7;
        // -2 is WRAP_CONTENT, so the bar keeps its natural thickness.
        localLayoutParams.height = -2;
        localVerticalSeekBar.setLayoutParams(localLayoutParams);
        ViewCompat.setPivotX(localVerticalSeekBar, bool ? 0.0F : i7);
        ViewCompat.setPivotY(localVerticalSeekBar, 0.0F);
        // Only 90 and 270 are handled. Any other angle keeps the size settings above but no
        // rotation is applied here.
        switch (i1) {
            case 90:
                ViewCompat.setRotation(localVerticalSeekBar, 90.0F);
                if (bool) {
                    ViewCompat.setTranslationX(localVerticalSeekBar, i3 + f1);
                    ViewCompat.setTranslationY(localVerticalSeekBar, 0.0F);
                } else {
                    ViewCompat.setTranslationX(localVerticalSeekBar, -f1);
                    ViewCompat.setTranslationY(localVerticalSeekBar, i2);
                }
                break;
            case 270:
                ViewCompat.setRotation(localVerticalSeekBar, 270.0F);
                if (bool) {
                    ViewCompat.setTranslationX(localVerticalSeekBar, f1);
                    ViewCompat.setTranslationY(localVerticalSeekBar, i2);
                } else {
                    ViewCompat.setTranslationX(localVerticalSeekBar, -(i3 + f1));
                    ViewCompat.setTranslationY(localVerticalSeekBar, 0.0F);
                }
                break;
        }
    }

    /**
     * Lays the child out unrotated: its full available height and its natural width, centered
     * horizontally.
     */
    private void layoutHorizontalChild(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        VerticalSeekBar localVerticalSeekBar = getChildSeekBar();
        if (localVerticalSeekBar != null) {
            int i = getPaddingLeft() + getPaddingRight();
            int j = getPaddingTop() + getPaddingBottom();
            FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) localVerticalSeekBar.getLayoutParams();
            localLayoutParams.width = -2;
            localLayoutParams.height = Math.max(0, paramInt2 - j);
            localVerticalSeekBar.setLayoutParams(localLayoutParams);
            // Passing 0 for both specs means UNSPECIFIED, which yields the child's natural width
            // k.
            localVerticalSeekBar.measure(0, 0);
            int k = localVerticalSeekBar.getMeasuredWidth();
            // 1073741824 is EXACTLY and Integer.MIN_VALUE is AT_MOST: the width is capped and the
            // height is fixed.
            localVerticalSeekBar.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, paramInt1 - i), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(Math.max(0, paramInt2 - j), 1073741824));
            // 51 is TOP|LEFT, so leftMargin is measured from the left edge. For example, with 80
            // available and k of 30, the margin is 25.
            localLayoutParams.gravity = 51;
            localLayoutParams.leftMargin = ((Math.max(0, paramInt1 - i) - k) / 2);
            localVerticalSeekBar.setLayoutParams(localLayoutParams);
        }
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    private void layoutVerticalChild(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        VerticalSeekBar localVerticalSeekBar = getChildSeekBar();
        if (localVerticalSeekBar != null) {
            int i = getPaddingTop() + getPaddingBottom();
            int j = getPaddingLeft() + getPaddingRight();
            // The specs are swapped relative to the wrapper: the exact available height becomes
            // the child's width.
            localVerticalSeekBar.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, paramInt2 - i), 1073741824), View.MeasureSpec.makeMeasureSpec(Math.max(0, paramInt1 - j), Integer.MIN_VALUE));
        }
        layoutRotatedChild(paramInt1, paramInt2);
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    private boolean isChildVertical() {
        VerticalSeekBar localVerticalSeekBar = getChildSeekBar();
        if (localVerticalSeekBar != null) {
            return localVerticalSeekBar.usesViewRotation();
        }
        return false;
    }

    /**
     * Only the first child is considered. Returns null if that child is not a VerticalSeekBar.
     */
    private VerticalSeekBar getChildSeekBar() {
        View localView = getChildCount() > 0 ? getChildAt(0) : null;
        return (localView instanceof VerticalSeekBar) ? (VerticalSeekBar) localView : null;
    }

    /**
     * Redoes the rotated layout at the current size without waiting for a size change.
     */
    void relayoutChild() {
        layoutRotatedChild(getWidth(), getHeight());
    }

    protected void onMeasure(int paramInt1, int paramInt2) {
        VerticalSeekBar localVerticalSeekBar = getChildSeekBar();
        int i = View.MeasureSpec.getMode(paramInt1);
        int j = View.MeasureSpec.getMode(paramInt2);
        int k = View.MeasureSpec.getSize(paramInt1);
        int m = View.MeasureSpec.getSize(paramInt2);
        // With no seek bar child or an exact width, plain FrameLayout measuring applies.
        if ((localVerticalSeekBar == null) || (i == 1073741824)) {
            super.onMeasure(paramInt1, paramInt2);
            return;
        }
        int n = getPaddingLeft() + getPaddingRight();
        int i1 = getPaddingTop() + getPaddingBottom();
        int i2 = View.MeasureSpec.makeMeasureSpec(Math.max(0, k - n), i);
        int i3 = View.MeasureSpec.makeMeasureSpec(Math.max(0, m - i1), j);
        if (isChildVertical()) {
            // the child is rotated, so its width and height are swapped
            localVerticalSeekBar.measure(i3, i2);
            // Padding is added back so that the wrapper wraps the child plus its padding.
            k = localVerticalSeekBar.getMeasuredHeight() + n;
            m = localVerticalSeekBar.getMeasuredWidth() + i1;
        } else {
            localVerticalSeekBar.measure(i2, i3);
            k = localVerticalSeekBar.getMeasuredWidth() + n;
            m = localVerticalSeekBar.getMeasuredHeight() + i1;
        }
        setMeasuredDimension(ViewCompat.resolveSizeAndState(k, paramInt1, 0), ViewCompat.resolveSizeAndState(m, paramInt2, 0));
    }

    /**
     * Chooses rotated or plain layout each time the size changes.
     */
    protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        if (isChildVertical()) {
            layoutVerticalChild(paramInt1, paramInt2, paramInt3, paramInt4);
            return;
        }
        layoutHorizontalChild(paramInt1, paramInt2, paramInt3, paramInt4);
    }
}
