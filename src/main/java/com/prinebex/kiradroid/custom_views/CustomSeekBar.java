/*
 * A seek bar built on OldVerticalSeekbar that sets itself GONE after an idle period and can be
 * shown, hidden or toggled on demand. The active flag records whether it counts as showing. The
 * tick started in the constructor and every visibility method share the elapsed counter, and each
 * of those methods zeroes it.
 */
package com.prinebex.kiradroid.custom_views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class CustomSeekBar extends OldVerticalSeekbar {

    private int idleTime = 2000;
    public boolean active = true;
    private long elapsed = 0;
    final CustomSeekBar self = this;
    CustomEventListener eventListener;

    /**
     * Hides itself after idleTime ms without a reset, checked on a 100 ms tick that waits while
     * the view is out of a window.
     */
    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A bar that starts as GONE starts inactive, so the tick does not count toward hiding it.
        if (self.getVisibility() == View.GONE) {
            active = false;
        }
        //define handler
        final Handler h= new Handler();
        final int delay = 100; //milliseconds
        h.postDelayed(new Runnable(){
            public void run(){
                if (active) {
                    elapsed += delay;
                    // With the default 2000 ms, hiding happens on the 21st tick, at 2100 ms. A new
                    // value from set_idle_time applies from the next tick.
                    if (elapsed > idleTime) {
                        elapsed = 0;
                        active = false;
                        self.setVisibility(View.GONE);
                    }
                }
                self.postDelayed(this, delay);
            }
        }, delay);

    }

    public void toggleVisibility() {
        if (active) {
            self.setVisibility(View.GONE);
        } else {
            self.setVisibility(View.VISIBLE);
        }
        // The flag flips from its state before the toggle, so active ends up matching the
        // visibility just set.
        active = !active;
        elapsed = 0;
    }

    public void show() {
        active = true;
        elapsed = 0;
        self.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the countdown without changing visibility or active, so it has no effect on a
     * hidden bar.
     */
    public void resetIdleTimer() {
        elapsed = 0;
    }

    public void hide() {
        active = false;
        self.setVisibility(View.GONE);
        elapsed = 0;
    }

    public void setCustomEventListener(CustomEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The value is in milliseconds. Because elapsed grows in 100 ms steps, the actual timeout is
     * the next multiple of 100 above it: both 2000 and 2050 hide the bar at 2100.
     */
    public void set_idle_time(int time) {
        this.idleTime = time;
    }
}
