/*
 * Callback interface that reports a toggled state as a single boolean.
 */
package com.prinebex.kiradroid.custom_views;

public interface BooleanCallback {
    void onToggled(boolean isToggled);
}
