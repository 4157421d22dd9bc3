/*
 * A FrameLayout that hosts a VerticalSeekBar as its first child and sizes it either as a rotated
 * bar or as an unrotated one. onMeasure swaps the width and height specs for a child that uses
 * view rotation, so the wrapper reports the footprint of the rotated bar. onSizeChanged then picks
 * a path. layoutVerticalChild measures with swapped specs and calls layoutRotatedChild to set the
 * length, pivot, rotation and translation. layoutHorizontalChild instead fills the height and
 * centres the child with a left margin. relayoutChild lets code in the same package repeat the
 * rotation step at the current size.
 */
package com.prinebex.kiradroid.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class VerticalSeekBarWrapper extends FrameLayout {
    public VerticalSeekBarWrapper(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public VerticalSeekBarWrapper(Context paramContext, AttributeSet paramAttributeSet, int defStyleAttr) {
        super(paramContext, paramAttributeSet, defStyleAttr);
    }

    /**
     * Lays out the rotated child. Its unrotated width becomes the available height, so after
     * turning it spans the wrapper top to bottom. The pivot is the top-left corner in LTR and the
     * top-right corner in RTL. Only 90 and 270 are handled; any other angle leaves rotation and
     * translation as they were.
     */
    private void layoutRotatedChild(int w, int h) {
        VerticalSeekBar localVerticalSeekBar = getChildSeekBar();
        if (localVerticalSeekBar == null) {
            return;
        }
        // left-to-right layout direction
        boolean ltr = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR;
        int angle = localVerticalSeekBar.getRotationAngle();
        int childWidth = localVerticalSeekBar.getMeasuredWidth();
        int childHeight = localVerticalSeekBar.getMeasuredHeight();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int availableWidth = Math.max(0, w - horizontalPadding);
        int availableHeight = Math.max(0, h - verticalPadding);
        // Centering offset across the width. For example, width 100 with 20 padding gives 80; with
        // a child height of 40, centerOffset is 20.
        float centerOffset = 0.5F * (availableWidth - childHeight);
        ViewGroup.LayoutParams localLayoutParams = localVerticalSeekBar.getLayoutParams();
        // Before rotation the bar lies horizontally, so its length is set to the available height.
        localLayoutParams.width = availableHeight;
        // The bar keeps its natural thickness.
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        localVerticalSeekBar.setLayoutParams(localLayoutParams);
        ViewCompat.setPivotX(localVerticalSeekBar, ltr ? 0.0F : availableHeight);
        ViewCompat.setPivotY(localVerticalSeekBar, 0.0F);
        switch (angle) {
            // A 90 degree turn about a top-left pivot sends the length downward and the thickness
            // to the left of the pivot. In LTR the bar is therefore shifted right by its thickness
            // plus centerOffset. With the example above this is 40 + 20 = 60, which puts the bar
            // between 20 and 60 of the 80 available.
            case 90:
                ViewCompat.setRotation(localVerticalSeekBar, 90.0F);
                if (ltr) {
                    ViewCompat.setTranslationX(localVerticalSeekBar, childHeight + centerOffset);
                    ViewCompat.setTranslationY(localVerticalSeekBar, 0.0F);
                } else {
                    ViewCompat.setTranslationX(localVerticalSeekBar, -centerOffset);
                    ViewCompat.setTranslationY(localVerticalSeekBar, childWidth);
                }
                break;
            // A 270 degree turn sends the length upward from the pivot and the thickness to the
            // right. In LTR the bar is pushed down by its measured width and right only by
            // centerOffset. The RTL branches apply the same idea about the right-hand pivot.
            case 270:
                ViewCompat.setRotation(localVerticalSeekBar, 270.0F);
                if (ltr) {
                    ViewCompat.setTranslationX(localVerticalSeekBar, centerOffset);
                    ViewCompat.setTranslationY(localVerticalSeekBar, childWidth);
                } else {
                    ViewCompat.setTranslationX(localVerticalSeekBar, -(childHeight + centerOffset));
                    ViewCompat.setTranslationY(localVerticalSeekBar, 0.0F);
                }
                break;
        }
    }

    /**
     * Lays out the unrotated child. It fills the available height, is measured first without
     * limits to learn its natural width, and is then centred with a left margin. FrameLayout's
     * onSizeChanged runs at the end whether or not a child exists.
     */
    private void layoutHorizontalChild(int w, int h, int oldw, int oldh) {
        VerticalSeekBar localVerticalSeekBar = getChildSeekBar();
        if (localVerticalSeekBar != null) {
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) localVerticalSeekBar.getLayoutParams();
            localLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            localLayoutParams.height = Math.max(0, h - verticalPadding);
            localVerticalSeekBar.setLayoutParams(localLayoutParams);
            // UNSPECIFIED for both specs yields the child's natural width.
            localVerticalSeekBar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int naturalWidth = localVerticalSeekBar.getMeasuredWidth();
            // The width is capped and the height is fixed.
            localVerticalSeekBar.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, w - horizontalPadding), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(Math.max(0, h - verticalPadding), View.MeasureSpec.EXACTLY));
            // With TOP|LEFT gravity, leftMargin is measured from the left edge. For example, with 80
            // available and naturalWidth of 30, the margin is 25.
            localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // The integer division rounds down. If the natural width exceeds the available width,
            // the margin becomes negative.
            localLayoutParams.leftMargin = ((Math.max(0, w - horizontalPadding) - naturalWidth) / 2);
            localVerticalSeekBar.setLayoutParams(localLayoutParams);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The specs are swapped here: an exact available height for the child's width (its length),
     * and at most the available width for its height (its thickness). layoutRotatedChild then
     * reads those measured sizes.
     */
    private void layoutVerticalChild(int w, int h, int oldw, int oldh) {
        VerticalSeekBar localVerticalSeekBar = getChildSeekBar();
        if (localVerticalSeekBar != null) {
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            localVerticalSeekBar.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, h - verticalPadding), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Math.max(0, w - horizontalPadding), View.MeasureSpec.AT_MOST));
        }
        layoutRotatedChild(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns true only when a seek bar child exists and reports that it uses view rotation.
     * Without one, onSizeChanged takes the unrotated path, which does nothing except call through
     * to the parent.
     */
    private boolean isChildVertical() {
        VerticalSeekBar localVerticalSeekBar = getChildSeekBar();
        if (localVerticalSeekBar != null) {
            return localVerticalSeekBar.usesViewRotation();
        }
        return false;
    }

    /**
     * Only the first child is considered. Anything other than a VerticalSeekBar yields null, which
     * every layout method treats as nothing to place.
     */
    private VerticalSeekBar getChildSeekBar() {
        View localView = getChildCount() > 0 ? getChildAt(0) : null;
        return (localView instanceof VerticalSeekBar) ? (VerticalSeekBar) localView : null;
    }

    /**
     * Reapplies the rotation and translation at the current size without measuring the child
     * again.
     */
    void relayoutChild() {
        layoutRotatedChild(getWidth(), getHeight());
    }

    /**
     * When there is no seek bar child, or the width is EXACTLY, FrameLayout measures as usual.
     * Otherwise the child is measured inside the padded bounds and the wrapper wraps it plus its
     * padding. resolveSizeAndState then fits the result to the parent's specs.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VerticalSeekBar localVerticalSeekBar = getChildSeekBar();
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if ((localVerticalSeekBar == null) || (widthMode == View.MeasureSpec.EXACTLY)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, width - horizontalPadding), widthMode);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, height - verticalPadding), heightMode);
        if (isChildVertical()) {
            // the child is rotated, so its width and height are swapped
            localVerticalSeekBar.measure(childHeightSpec, childWidthSpec);
            // For example, with 10 px padding on every side, a rotated child measured at 200 by 40
            // gives a wrapper of 60 wide and 220 tall.
            width = localVerticalSeekBar.getMeasuredHeight() + horizontalPadding;
            height = localVerticalSeekBar.getMeasuredWidth() + verticalPadding;
        } else {
            localVerticalSeekBar.measure(childWidthSpec, childHeightSpec);
            width = localVerticalSeekBar.getMeasuredWidth() + horizontalPadding;
            height = localVerticalSeekBar.getMeasuredHeight() + verticalPadding;
        }
        setMeasuredDimension(ViewCompat.resolveSizeAndState(width, widthMeasureSpec, 0), ViewCompat.resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    /**
     * The rotation flag picks the layout path on every size change.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (isChildVertical()) {
            layoutVerticalChild(w, h, oldw, oldh);
            return;
        }
        layoutHorizontalChild(w, h, oldw, oldh);
    }
}
