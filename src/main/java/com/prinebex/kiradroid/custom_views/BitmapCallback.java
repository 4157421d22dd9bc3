/*
 * Callback interface that receives a Bitmap once it is ready.
 */
package com.prinebex.kiradroid.custom_views;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
