/*
 * A CircleIndicator that fades to fully transparent after about two seconds without a reset. The
 * fade is driven by a 100 ms tick that the constructor starts and that reposts itself for as long
 * as it is allowed to run. resetIdle restores full opacity and restarts the count.
 */
package com.prinebex.kiradroid.custom_views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import me.relex.circleindicator.CircleIndicator;

public class CustomCircleIndicator extends CircleIndicator {

    private int idleLimit = 2000;
    public boolean active = true;
    private int elapsed = 0;
    final CircleIndicator self = this;

    public CustomCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        //define handler
        final Handler h= new Handler();
        final int delay = 100; //milliseconds
        h.postDelayed(new Runnable(){
            public void run(){
                if (active) {
                    elapsed += delay;
                    // The test is strictly greater than, so with the 2000 ms limit the fade lands
                    // on the 21st tick, at 2100 ms.
                    if (elapsed > idleLimit) {
                        elapsed = 0;
                        active = false;
                        self.setAlpha(0.0f);
                    }
                }
                // The first tick goes through the Handler and later ones go through the view's own
                // postDelayed. The loop keeps rescheduling even while the indicator is inactive.
                self.postDelayed(this, delay);
            }
        }, delay);

    }

    /**
     * Sets active again so the tick resumes counting from zero.
     */
    public void resetIdle() {
        active = true;
        elapsed = 0;
        self.setAlpha(1.0f);
    }
}
