/*
 * Robolectric tests for the custom views that hide when idle: the pager and the page-dot
 * indicator, which fade to alpha 0, and the seek bar, which turns GONE. Most tests put the view in
 * an activity window and advance the paused main looper to the idle deadline, checking the view
 * just before it and 100 ms after it. The shared helpers then detach and reattach the view to show
 * that the idle tick waits while the view is out of the window. The pager test also feeds touches
 * to its intercept method, and the seek bar test turns touch heights into progress.
 */
package com.prinebex.kiradroid.custom_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Moves the main looper's clock on by ms and runs each task that falls due; idle(0) runs only
     * tasks already due.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Opaque for idleMs, transparent on the next tick, opaque again after resetIdle. */
    private static void assertFadesAfter(View view, long idleMs, Runnable resetIdle) {
        // At exactly idleMs the view must still be opaque, so the tick may not come early; 100 ms
        // later it must be fully transparent, so any fade must finish inside that window.
        idle(idleMs);
        assertEquals(1f, view.getAlpha(), 0f);
        idle(100);
        assertEquals(0f, view.getAlpha(), 0f);
        // No looper time passes between the reset and the check, so the reset must restore full
        // alpha at once.
        resetIdle.run();
        assertEquals(1f, view.getAlpha(), 0f);
    }

    /** Puts the view in a new activity's window, as a layout would. */
    private static Activity attach(View view) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        return activity;
    }

    /** Out of the window the tick waits, so the view stays shown; back in, it goes on. */
    private static void assertTickWaitsWhileDetached(Activity activity, View view, long idleMs) {
        // Swapping in a blank view takes the tested view out of the window.
        activity.setContentView(new View(activity));
        idle(idleMs + 100);
        assertTrue(view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f);
        activity.setContentView(view);
        idle(idleMs + 100);
        // Hidden means either GONE or alpha below 1, so one helper serves both the seek bar and
        // the fading views.
        assertFalse(view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f);
    }

    /** Pages that throw IllegalArgumentException when the pager asks whether they scroll. */
    private static PagerAdapter pages(int count) {
        // Each page is a plain View returned as its own key, so isViewFromObject compares by
        // identity and destroyItem can cast the key back to remove it.
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext()) {
                    @Override
                    public boolean canScrollHorizontally(int direction) {
                        // The exception is raised inside the pager's own touch handling, so a test
                        // only passes if the pager catches it.
                        throw new IllegalArgumentException("page " + position);
                    }
                };
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; only action and position matter here.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void viewPagerPagesFadesWhenIdleAndSwallowsInterceptErrors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(activity, null);
        pager.setAdapter(pages(3));
        activity.setContentView(pager);
        // The first idle lets the pending layout give the pager a width; the second lets the
        // instant jump to page 2 settle.
        idle(0);
        pager.setCurrentItem(2, false);
        idle(0);
        assertEquals(2, pager.getCurrentItem());
        // The three pages sit side by side, so page 2 starts two widths in; a 480 px pager would
        // scroll to 960.
        assertEquals(2 * pager.getWidth(), pager.getScrollX());

        // a drag across the shown page makes ViewPager ask that page, which throws
        pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        // A false return, not a thrown exception, shows the error was absorbed and the pager did
        // not take over the drag.
        assertFalse(pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 50)));

        // With a 500 ms idle time and a fresh reset, the helpers below check the pager at 500 and
        // 600 ms.
        pager.set_idle_time(500);
        pager.resetIdle();
        assertFadesAfter(pager, 500, pager::resetIdle);
        assertTickWaitsWhileDetached(activity, pager, 500);
    }

    @Test
    public void circleIndicatorShowsADotPerPageAndFadesWhenIdle() {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(pages(3));
        CustomCircleIndicator indicator = new CustomCircleIndicator(context, null);
        indicator.setViewPager(pager);
        Activity activity = attach(indicator);

        // The test expects one child dot per page of the adapter, 3 here.
        assertEquals(3, indicator.getChildCount());
        GradientDrawable dot = (GradientDrawable) indicator.getChildAt(0).getBackground();
        assertEquals(GradientDrawable.OVAL, dot.getShape());
        assertEquals(Color.WHITE, dot.getColor().getDefaultColor());

        // No idle time is set on the indicator, so 2000 ms is the expected default.
        assertFadesAfter(indicator, 2000, indicator::resetIdle);
        assertTickWaitsWhileDetached(activity, indicator, 2000);
    }

    @Test
    public void seekBarHidesWhenIdleAndFollowsTouches() {
        CustomSeekBar bar = new CustomSeekBar(context, Robolectric.buildAttributeSet().build());
        Activity activity = attach(bar);
        idle(2000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(100);
        assertEquals(View.GONE, bar.getVisibility());

        bar.show();
        // The reset at 1500 ms restarts the 2000 ms count, so after another 1500 ms the bar still
        // shows, though 3000 ms have passed since show.
        idle(1500);
        bar.resetIdleTimer();
        idle(1500);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.toggleVisibility();
        assertEquals(View.GONE, bar.getVisibility());
        bar.toggleVisibility();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.hide();
        assertEquals(View.GONE, bar.getVisibility());
        // A timer reset leaves a hidden bar hidden.
        bar.resetIdleTimer();
        assertEquals(View.GONE, bar.getVisibility());

        // Touch height maps to progress as max − max·y/height with SeekBar's default max of 100: y
        // 10 of 500 gives 100 − 2 = 98, and y 490 gives 100 − 98 = 2.
        bar.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 50, 500);
        assertEquals(50, bar.getMeasuredWidth());
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 25, 10));
        assertEquals(98, bar.getProgress());
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 25, 490));
        assertEquals(2, bar.getProgress());

        // The hide above left the bar gone, so it is shown again before the detach check.
        bar.show();
        assertTickWaitsWhileDetached(activity, bar, 2000);
    }

    @Test
    public void seekBarInflatedAsGoneStartsInactive() {
        // Inflated as gone, the bar is expected to start with active false, and toggling must both
        // show it and set the flag.
        CustomSeekBar bar = new CustomSeekBar(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.visibility, "gone").build());
        assertFalse(bar.active);
        bar.toggleVisibility();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.active);
    }
}
