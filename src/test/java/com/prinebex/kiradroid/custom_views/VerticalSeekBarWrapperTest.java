/*
 * Robolectric tests for VerticalSeekBarWrapper holding one VerticalSeekBar in a 200 by 500 box
 * with padding left 10, top 20, right 30, bottom 40. One test lays the wrapper out exactly, in
 * both layout directions and at rotation angles 270 and 90. It maps the bar's bounds through its
 * view matrix to find where the bar shows. The other test measures with a width limit and checks
 * that the wrapper takes its width from the turned bar plus padding.
 */
package com.prinebex.kiradroid.custom_views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarWrapperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private VerticalSeekBar addBar(VerticalSeekBarWrapper wrapper) {
        VerticalSeekBar bar = new VerticalSeekBar(context, null);
        // This padding is absolute left and right, so RTL does not swap 10 and 30, and the
        // expected centre is the same in both directions.
        wrapper.setPadding(10, 20, 30, 40);
        wrapper.addView(bar);
        return bar;
    }

    /** Where the turned bar shows in the wrapper: 200 by 500 with padding 10, 20, 30, 40. */
    private static void assertShownVertically(VerticalSeekBar bar, float angle) {
        assertEquals(angle, bar.getRotation(), 0f);
        // Mapping the bar's own rectangle through its rotation matrix, then offsetting by its
        // position, gives its bounds in wrapper coordinates.
        RectF shown = new RectF(0, 0, bar.getWidth(), bar.getHeight());
        bar.getMatrix().mapRect(shown);
        shown.offset(bar.getLeft(), bar.getTop());
        // The bar spans the padded height, from top padding 20 to 500 − 40 = 460. Its thickness
        // becomes the shown width, centred in the 200 − 10 − 30 = 160 wide content at x 10 + 80 =
        // 90.
        assertEquals(20, shown.top, 0.01f);
        assertEquals(460, shown.bottom, 0.01f);
        assertEquals(bar.getHeight(), shown.width(), 0.01f);
        assertEquals(10 + 160 / 2f, shown.centerX(), 0.01f);
    }

    @Test
    public void wrapperShowsTheBarTurnedAndCentredInBothDirections() {
        // Without RTL support in the app info, the layout direction resolves to LTR and the
        // direction check would fail for RTL.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        for (int direction : new int[] {View.LAYOUT_DIRECTION_LTR, View.LAYOUT_DIRECTION_RTL}) {
            VerticalSeekBarWrapper wrapper = new VerticalSeekBarWrapper(context, null);
            wrapper.setLayoutDirection(direction);
            VerticalSeekBar bar = addBar(wrapper);
            wrapper.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
            wrapper.layout(0, 0, 200, 500);
            assertEquals(direction, wrapper.getLayoutDirection());

            // Before turning, the bar's length is the wrapper's inner height, 500 − 20 − 40 = 440.
            assertEquals(440, bar.getWidth());
            assertShownVertically(bar, 270);
            // Changing the angle on an attached bar must relayout it at once, and 90 must land
            // where 270 did.
            bar.setRotationAngle(90);
            assertShownVertically(bar, 90);
        }
    }

    @Test
    public void wrapperWrapsTheTurnedBarAndItsPadding() {
        VerticalSeekBarWrapper wrapper = new VerticalSeekBarWrapper(context, null);
        VerticalSeekBar bar = addBar(wrapper);
        wrapper.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        assertEquals(440, bar.getMeasuredWidth());
        // With width AT_MOST 200 the wrapper wraps the turned bar: its thickness, the measured
        // height, plus padding 10 + 30 = 40.
        assertEquals(bar.getMeasuredHeight() + 40, wrapper.getMeasuredWidth());
        assertEquals(500, wrapper.getMeasuredHeight());
    }
}
