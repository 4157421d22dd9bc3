package com.prinebex.kiradroid.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.SeekBar;

/**
 * A seek bar shown vertically by its VerticalSeekBarWrapper, which turns it by its rotation angle.
 */
public class VerticalSeekBar extends SeekBar {

    private int rotationAngle = 270;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    /**
     * Keeps the angle and, inside a wrapper, lays the bar out again so that it shows at once.
     */
    public void setRotationAngle(int angle) {
        rotationAngle = angle;
        ViewParent parent = getParent();
        if (parent instanceof VerticalSeekBarWrapper) {
            ((VerticalSeekBarWrapper) parent).relayoutChild();
        }
    }

    /**
     * True while the wrapper turns the bar by view rotation; the framework then maps the touches.
     */
    public boolean usesViewRotation() {
        return getParent() instanceof VerticalSeekBarWrapper;
    }
}
