/*
 * A ViewPager that fades to transparent after an idle period, driven by a self-reposting 100 ms
 * tick in the same way as the indicator. It also absorbs IllegalArgumentException thrown while
 * intercepting touches, so swipes do not crash the app.
 */
package com.prinebex.kiradroid.custom_views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private int idleTime = 2000;
    public boolean active = true;
    private int elapsed = 0;
    final CustomViewPager self = this;
    CustomEventListener eventListener;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        //define handler
        final Handler h= new Handler();
        final int delay = 100; //milliseconds
        h.postDelayed(new Runnable(){
            public void run(){
                if (active) {
                    elapsed += delay;
                    // With the default idleTime of 2000 the fade comes at 2100 ms, because of the
                    // strict comparison.
                    if (elapsed > idleTime) {
                        elapsed = 0;
                        active = false;
                        // Only alpha changes. The pager stays VISIBLE and still receives touches
                        // while it is transparent.
                        self.setAlpha(0.0f);
                    }
                }
                self.postDelayed(this, delay);
            }
        }, delay);

    }

    /**
     * Turns counting back on and makes the pager opaque again.
     */
    public void resetIdle() {
        active = true;
        elapsed = 0;
        self.setAlpha(1.0f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When the parent throws, the stack trace is printed and false is returned. The event is
        // then not intercepted and goes on to the children.
        try {
            return super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setCustomEventListener(CustomEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The value is in milliseconds and is checked on the next 100 ms tick.
     */
    public void set_idle_time(int time) {
        this.idleTime = time;
    }
}
