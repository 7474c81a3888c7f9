/*
 * Marker event with no fields, so its type alone is the signal.
 */
package com.bramebex.android.api.event;

public class RefreshEvent {

}
