/*
 * Interface with no methods, stored by the seek bar and the view pager.
 */
package com.prinebex.kiradroid.custom_views;

public interface CustomEventListener {
}
